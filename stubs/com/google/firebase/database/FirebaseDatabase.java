// Stand-in for the Firebase Realtime Database (not the real library): one JSON tree in memory.
package com.google.firebase.database;

import com.google.gson.JsonObject;

public class FirebaseDatabase {
	private static final FirebaseDatabase instance = new FirebaseDatabase();
	final JsonObject root = new JsonObject();

	public static FirebaseDatabase getInstance() {
		return instance;
	}

	public DatabaseReference getReference() {
		return new DatabaseReference(root, "");
	}
}
