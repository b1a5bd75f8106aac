/*
 * Holds the uid of the Firebase user signed in when it was built.
 */
package com.sellevio.utils.data.modle;

/**
 * The signed-in Firebase user.
 */
public class CurrentUser {
	private final String uid;

	public CurrentUser(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}
}
