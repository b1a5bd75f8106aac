// Stand-in for a Firebase Realtime Database snapshot (not the real library).
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.ToNumberPolicy;

public class DataSnapshot {
	private static final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	private final JsonElement node;

	DataSnapshot(JsonElement node) {
		this.node = node;
	}

	/** The value as maps, lists, strings, numbers and booleans; null when nothing is stored. */
	public Object getValue() {
		return node == null ? null : gson.fromJson(node, Object.class);
	}

	public <T> T getValue(Class<T> valueType) {
		return node == null ? null : gson.fromJson(node, valueType);
	}
}
