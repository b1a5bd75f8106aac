// Stand-in for the Google sign-in options (not the real library).
package com.google.android.gms.auth.api.signin;

/**
 * Holds only the id token's client id, while the real options also carry scopes.
 */
public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);
	final String clientId;

	private GoogleSignInOptions(String clientId) {
		this.clientId = clientId;
	}

	public static class Builder {
		private String clientId;

		public Builder(GoogleSignInOptions options) {
			clientId = options.clientId;
		}

		public Builder requestIdToken(String serverClientId) {
			clientId = serverClientId;
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(clientId);
		}
	}
}
