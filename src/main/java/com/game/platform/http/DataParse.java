/*
 * Decodes an encoded string into JSON text through four stages, which getJsonString applies in
 * order. The stages reverse the string, drop filler characters at positions taken from delArr, map
 * each two-digit pair through codeMap to one Base64 character, and then Base64-decode. Each stage
 * feeds the next, so any failure in pair mapping propagates to the final decode.
 */
package com.game.platform.http;

import com.game.platform.utils.Base64;

import java.util.HashMap;
import java.util.Map;

public class DataParse {
	private static final String TAG = "DataParse";
	private static final int delArr[] = new int[]{
		6, 1, 4, 4, 7, 8, 4, 1, 9, 3,
		2, 3, 3, 0, 0, 2, 4, 5, 7, 5, 
		9, 2, 2, 7, 2, 6, 8, 2, 4, 1, 
		7, 3, 2, 5, 7, 8, 8, 6, 5, 1,
		4, 9, 7, 6, 3, 2, 6, 8, 7, 3, 
		7, 6, 7, 7, 9, 3, 1, 0, 0, 6, 
		1, 4, 9, 0, 0};
	
	/**
	 * Each two-character key maps to exactly one Base64 alphabet character; a pair absent from
	 * this map makes getBase64Data fail.
	 */
	private static Map<String, String> codeMap = new HashMap<String, String>(){
		{
			put("66", "a");
			put("21", "b");
			put("04", "c");
			put("34", "d");
			put("97", "e");
			put("18", "f");
			put("64", "g");
			put("51", "h");
			put("19", "i");
			put("53", "j");
			put("32", "k");
			put("13", "l");
			put("83", "m");
			put("80", "n");
			put("60", "o");
			put("72", "p");
			put("44", "q");
			put("75", "r");
			put("77", "s");
			put("35", "t");
			put("69", "u");
			put("92", "v");
			put("02", "w");
			put("37", "x");
			put("12", "y");
			put("86", "z");
			put("28", "A");
			put("62", "B");
			put("24", "C");
			put("11", "D");
			put("87", "E");
			put("33", "F");
			put("52", "G");
			put("15", "H");
			put("47", "I");
			put("08", "J");
			put("58", "K");
			put("46", "L");
			put("05", "M");
			put("91", "N");
			put("54", "O");
			put("29", "P");
			put("07", "Q");
			put("76", "R");
			put("63", "S");
			put("82", "T");
			put("96", "U");
			put("98", "V");
			put("27", "W");
			put("93", "X");
			put("17", "Y");
			put("36", "Z");
			put("57", "0");
			put("67", "1");
			put("99", "2");
			put("23", "3");
			put("71", "4");
			put("40", "5");
			put("70", "6");
			put("16", "7");
			put("01", "8");
			put("94", "9");
			put("59", "+");
			put("90", "/");
			put("10", "=");
		}
	};

	private static String getPositiveData(String str) {
		StringBuilder msgReverse = new StringBuilder(str).reverse();
		return msgReverse.toString();
	}

	/**
	 * Walks the input in 13-character blocks: in block del, the three characters at
	 * del*13+delArr[del] through +2 are skipped, but only while at least 13 characters remain from
	 * del*13. Every 10 kept characters advance del, so each full block yields 10 characters.
	 * Example: a 30-character input gives 10 + 10 + 4 = 24 characters. Once del reaches the last
	 * delArr index it stays there, so every character past that block is kept.
	 */
	private static String getCodeData(String str) {
		int del = 0;
		int count = 0;
		char[] strArr = str.toCharArray();
		String value = "";
		for (int i = 0; i < strArr.length; i++) {
			if (i >= (del * 13) + delArr[del] && i < (del * 13) + delArr[del] + 3 && del <= delArr.length
					&& str.length() - (del * 13) >= 13) {
			} else {
				value += strArr[i];
				count++;

				if (count == 10) {
					if (del < delArr.length - 1) {
						del++;
					}

					count = 0;
				}
			}
		}

		return value;
	}

	private static String getBase64Data(String str) {
		char[] strArr = str.toCharArray();
		// Odd-length input, or any pair missing from codeMap, yields an empty string rather than a
		// partial result; a six-digit input yields three characters.
		if (strArr.length % 2 != 0) {
			return "";
		}
		String value = "";
		for (int i = 0; i < strArr.length; i += 2) {
			String tempKey = "" + strArr[i] + strArr[i + 1];
			String tempValue = codeMap.get(tempKey);
			if (tempValue == null || tempValue.equals("")) {
				return "";
			}
			value = value + tempValue;
		}

		return value;
	}

	private static String getJsonData(String jString) {
		return Base64.decode(jString);
	}


	/**
	 * Reversal must come first, because getCodeData counts its skip positions from the start of
	 * the reversed string.
	 */
	public static String getJsonString(String strData) {
		return getJsonData(getBase64Data(getCodeData(getPositiveData(strData))));
	}
}
