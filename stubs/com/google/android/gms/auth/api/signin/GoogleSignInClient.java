// Stand-in for the Google sign-in client (not the real library).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
	static final String EXTRA_CLIENT_ID = "clientId";
	private final GoogleSignInOptions options;

	GoogleSignInClient(GoogleSignInOptions options) {
		this.options = options;
	}

	/** The intent of the account picker, for the id token's client. */
	public Intent getSignInIntent() {
		return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra(EXTRA_CLIENT_ID, options.clientId);
	}

	public Task<Void> signOut() {
		return new Task<Void>(null, null);
	}
}
