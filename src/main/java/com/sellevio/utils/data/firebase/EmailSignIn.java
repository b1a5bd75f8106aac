/*
 * Wraps Firebase Authentication. Account creation, email sign-in and credential sign-in each hand
 * their task to complete, which answers the SignCallBack once the task finishes. On success it
 * passes the now-current user, and on failure the exception's message. The Google and Facebook
 * flows in this package reach Firebase through signInWithCredential, so they share this answer
 * path.
 */
package com.sellevio.utils.data.firebase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.sellevio.utils.data.modle.CurrentUser;
import com.sellevio.utils.utils.DLog;

/**
 * Email accounts on Firebase Authentication; also completes the Google and Facebook sign-ins.
 */
public class EmailSignIn {

	/**
	 * Null when no one is signed in.
	 */
	public static CurrentUser getCurrentUser() {
		FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		// Builds a fresh CurrentUser on each call, carrying only the uid.
		return user == null ? null : new CurrentUser(user.getUid());
	}

	public static void signOut() {
		FirebaseAuth.getInstance().signOut();
	}

	public static void createUserWithEmailAndPassword(String email, String password, SignCallBack back) {
		complete(FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password), back);
	}

	public static void signInWithEmailAndPassword(String email, String password, SignCallBack back) {
		complete(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password), back);
	}

	/**
	 * Sends a password reset email to the account's address.
	 */
	public static void findBackPassword(String emailAddress) {
		FirebaseAuth.getInstance().sendPasswordResetEmail(emailAddress).addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				// A failed reset is only logged; the caller gets no answer either way.
				if (!task.isSuccessful()) {
					DLog.e(task.getException());
				}
			}
		});
	}

	static void signInWithCredential(AuthCredential credential, SignCallBack back) {
		complete(FirebaseAuth.getInstance().signInWithCredential(credential), back);
	}

	/**
	 * The listener runs after the task completes; a null back still lets the sign-in happen, just
	 * unanswered.
	 */
	private static void complete(Task<AuthResult> task, final SignCallBack back) {
		task.addOnCompleteListener(new OnCompleteListener<AuthResult>() {
			@Override
			public void onComplete(Task<AuthResult> task) {
				if (back == null) {
					return;
				}
				if (task.isSuccessful()) {
					// Reads the user again after success, so the answer is whoever Firebase now
					// holds as signed in.
					back.signSuccess(getCurrentUser());
				} else {
					back.signFailed(task.getException().getMessage());
				}
			}
		});
	}
}
