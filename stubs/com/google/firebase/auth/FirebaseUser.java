// Stand-in for the Firebase Authentication user (not the real library).
package com.google.firebase.auth;

public class FirebaseUser {
	private final String uid;

	FirebaseUser(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}
}
