/*
 * Opens the Google account picker with an id-token request, then turns the picked account into a
 * Firebase credential signed in through EmailSignIn. The client and callback wait in static fields
 * from signInWithGoogle until the activity result, so the host must forward onActivityResult to
 * signInWithGoogleOnActivityResult. A second sign-in before the first returns replaces the kept
 * callback.
 */
package com.sellevio.utils.data.firebase;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GoogleAuthProvider;
import com.sellevio.utils.utils.SystemUtils;

/**
 * Google sign-in: the account picker's result signs in to Firebase with the Google id token.
 */
public class GoogleSign {
	/**
	 * Tags the picker's result, so activity results with other request codes pass through
	 * untouched.
	 */
	private static final int RC_SIGN_IN = 9001;
	private static GoogleSignInClient client;
	/**
	 * Kept from signInWithGoogle until the activity result; when null, results go unanswered.
	 */
	private static SignCallBack callBack;

	/**
	 * Opens the account picker for the client id in meta-data GOOGLE_CLIENT_ID.
	 */
	public static void signInWithGoogle(Activity activity, SignCallBack back) {
		callBack = back;
		GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(SystemUtils.getMetaDataInApp("GOOGLE_CLIENT_ID")).build();
		client = GoogleSignIn.getClient(activity, options);
		activity.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
	}

	public static void signInWithGoogleOnActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_SIGN_IN) {
			return;
		}
		Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
		if (task.isSuccessful()) {
			// Builds the credential from the id token with a null access token.
			EmailSignIn.signInWithCredential(GoogleAuthProvider.getCredential(task.getResult().getIdToken(), null), callBack);
		} else if (callBack != null) {
			callBack.signFailed(task.getException().getMessage());
		}
	}

	public static void signOut() {
		// Does nothing before the first signInWithGoogle, since the client is created there.
		if (client != null) {
			client.signOut();
		}
	}
}
