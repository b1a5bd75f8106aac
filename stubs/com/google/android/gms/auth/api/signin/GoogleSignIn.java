// Stand-in for Google sign-in (not the real library): a returned sign-in intent signs in one fixed
// account; no intent means the user cancelled.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(options);
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		if (data == null) {
			return new Task<GoogleSignInAccount>(null, new Exception("Google sign-in cancelled"));
		}
		return new Task<GoogleSignInAccount>(new GoogleSignInAccount("google-id-token:"
				+ data.getStringExtra(GoogleSignInClient.EXTRA_CLIENT_ID)), null);
	}
}
