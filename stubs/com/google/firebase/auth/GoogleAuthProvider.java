// Stand-in for the Firebase Google credential provider (not the real library).
package com.google.firebase.auth;

public class GoogleAuthProvider {
	public static AuthCredential getCredential(String idToken, String accessToken) {
		return new AuthCredential("google", idToken);
	}
}
