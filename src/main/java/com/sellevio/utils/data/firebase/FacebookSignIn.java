/*
 * Runs a Facebook login and turns its access token into a Firebase credential, signed in through
 * EmailSignIn so success answers like an email sign-in. The host must forward its activity results
 * to signInWithFacebookOnActivityResult, because the shared CallbackManager learns the login's
 * outcome only from there.
 */
package com.sellevio.utils.data.firebase;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.auth.FacebookAuthProvider;

import java.util.Arrays;

/**
 * Facebook login: its access token signs in to Firebase.
 */
public class FacebookSignIn {
	/**
	 * Created on the first sign-in and reused; before that, forwarded activity results are
	 * dropped.
	 */
	private static CallbackManager callbackManager;

	public static void signInWithFacebook(Activity activity, final SignCallBack back) {
		if (callbackManager == null) {
			callbackManager = CallbackManager.Factory.create();
		}
		// Registered before the login starts, so the result routed through callbackManager reaches
		// this back.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				EmailSignIn.signInWithCredential(FacebookAuthProvider.getCredential(result.getAccessToken().getToken()), back);
			}

			@Override
			public void onCancel() {
				// A cancel answers as a failure with a fixed message.
				if (back != null) {
					back.signFailed("Facebook login cancelled");
				}
			}

			@Override
			public void onError(FacebookException error) {
				if (back != null) {
					back.signFailed(error.getMessage());
				}
			}
		});
		// Asks for email and public profile read permissions; the outcome comes back through the
		// activity result.
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));
	}

	public static void signInWithFacebookOnActivityResult(int requestCode, int resultCode, Intent data) {
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void signOut() {
		LoginManager.getInstance().logOut();
	}
}
