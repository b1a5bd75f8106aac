package com.sellevio.utils.adboost.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push block of the app config.
 */
public class Push {
	private static final Push INSTANCE = new Push();
	private JSONObject push;

	public static Push getInstance() {
		return INSTANCE;
	}

	/**
	 * Keeps the block; an empty or invalid one clears it.
	 */
	public void loadPush(String pushJson) {
		try {
			push = new JSONObject(pushJson);
		} catch (JSONException e) {
			push = null;
		}
	}

	public boolean hasPush() {
		return push != null;
	}
}
