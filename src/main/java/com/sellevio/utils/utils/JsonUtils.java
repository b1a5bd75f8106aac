package com.sellevio.utils.utils;

import com.google.gson.Gson;

/**
 * Maps objects to JSON by field name.
 */
public class JsonUtils {
	private static final Gson GSON = new Gson();

	public static String toJSON(Object obj) {
		return GSON.toJson(obj);
	}

	/**
	 * @return null on bad input
	 */
	public static <T> T parseObject(String json, Class<T> clazz) {
		try {
			return GSON.fromJson(json, clazz);
		} catch (Exception e) {
			DLog.e(e);
			return null;
		}
	}
}
