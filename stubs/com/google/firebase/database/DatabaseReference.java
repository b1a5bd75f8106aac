// Stand-in for a Firebase Realtime Database location (not the real library): reads and writes the
// in-memory JSON tree at a slash-separated path.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DatabaseReference {
	private final JsonObject root;
	private final String path;

	DatabaseReference(JsonObject root, String path) {
		this.root = root;
		this.path = path;
	}

	public DatabaseReference child(String pathString) {
		return new DatabaseReference(root, path.isEmpty() ? pathString : path + "/" + pathString);
	}

	/** Stores the value as JSON at this path, replacing what was there; null removes it. */
	public Task<Void> setValue(Object value) {
		String[] keys = path.split("/");
		synchronized (root) {
			JsonObject parent = root;
			for (int i = 0; i < keys.length - 1; i++) {
				JsonElement next = parent.get(keys[i]);
				if (next == null || !next.isJsonObject()) {
					next = new JsonObject();
					parent.add(keys[i], next);
				}
				parent = next.getAsJsonObject();
			}
			if (value == null) {
				parent.remove(keys[keys.length - 1]);
			} else {
				parent.add(keys[keys.length - 1], new Gson().toJsonTree(value));
			}
		}
		return new Task<Void>(null, null);
	}

	/** Answers at once with the value at this path. */
	public void addListenerForSingleValueEvent(ValueEventListener listener) {
		JsonElement node = root;
		synchronized (root) {
			for (String key : path.split("/")) {
				node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
			}
			node = node == null ? null : node.deepCopy();
		}
		listener.onDataChange(new DataSnapshot(node));
	}
}
