/*
 * Wraps one private SharedPreferences file that holds string and boolean values. Writes use apply,
 * which updates memory at once and writes to disk in the background, so a get right after a put
 * already sees the new value.
 */
package com.sellevio.utils.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value store (AppStart.cache), one SharedPreferences file.
 */
public class PrefCache {
	private final SharedPreferences prefs;

	public PrefCache(Context context) {
		prefs = context.getSharedPreferences("sellevio_cache", Context.MODE_PRIVATE);
	}

	/**
	 * @return null when absent
	 */
	public String getString(String key) {
		return prefs.getString(key, null);
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}
}
