/*
 * Turns standard Base64 text into a UTF-8 string through Android's decoder with its default flags.
 */
package com.game.platform.utils;

import java.nio.charset.StandardCharsets;

public class Base64 {
	/**
	 * Decodes standard Base64 into UTF-8 text.
	 */
	public static String decode(String str) {
		return new String(android.util.Base64.decode(str, android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
