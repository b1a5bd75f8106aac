// Stand-in for the Firebase Facebook credential provider (not the real library).
package com.google.firebase.auth;

public class FacebookAuthProvider {
	public static AuthCredential getCredential(String accessToken) {
		return new AuthCredential("facebook", accessToken);
	}
}
