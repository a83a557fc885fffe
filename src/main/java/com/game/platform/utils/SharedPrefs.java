/*
 * Reads and writes string values in one private preferences file. Each call to with wraps the
 * context's preferences anew. write and remove save in the background, while writeForResult waits
 * for the disk.
 */
package com.game.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in one preferences file; a missing key reads as "".
 */
public class SharedPrefs {
	private static final String PREFS_NAME = "zw_sdk_prefs";
	private final SharedPreferences prefs;

	private SharedPrefs(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPrefs with(Context context) {
		return new SharedPrefs(context);
	}

	public String read(String key) {
		return prefs.getString(key, "");
	}

	public void write(String key, String value) {
		// apply returns before the disk write ends; a read made right after it still sees the new
		// value, which is already in memory.
		prefs.edit().putString(key, value).apply();
	}

	/**
	 * Stores synchronously; true when the value was written.
	 */
	public boolean writeForResult(String key, String value) {
		return prefs.edit().putString(key, value).commit();
	}

	public void remove(String key) {
		prefs.edit().remove(key).apply();
	}
}
