// Stand-in for Firebase Authentication (not the real library): accounts kept in memory, a user id
// derived from the account, reset emails recorded instead of sent.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
	private static final FirebaseAuth instance = new FirebaseAuth();
	/** email to password of the accounts created */
	private final Map<String, String> passwords = new HashMap<String, String>();
	/** emails a password reset was sent to */
	public final List<String> resetEmails = new ArrayList<String>();
	private FirebaseUser currentUser;

	public static FirebaseAuth getInstance() {
		return instance;
	}

	public FirebaseUser getCurrentUser() {
		return currentUser;
	}

	public void signOut() {
		currentUser = null;
	}

	public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
		if (passwords.containsKey(email)) {
			return new Task<AuthResult>(null, new Exception("email already registered: " + email));
		}
		passwords.put(email, password);
		return signIn("email:" + email);
	}

	public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
		if (password == null || !password.equals(passwords.get(email))) {
			return new Task<AuthResult>(null, new Exception("wrong email or password"));
		}
		return signIn("email:" + email);
	}

	public Task<Void> sendPasswordResetEmail(String email) {
		if (!passwords.containsKey(email)) {
			return new Task<Void>(null, new Exception("no account for " + email));
		}
		resetEmails.add(email);
		return new Task<Void>(null, null);
	}

	public Task<AuthResult> signInWithCredential(AuthCredential credential) {
		return signIn(credential.provider + ":" + credential.token);
	}

	private Task<AuthResult> signIn(String account) {
		currentUser = new FirebaseUser(UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString());
		return new Task<AuthResult>(new AuthResult() {
		}, null);
	}
}
