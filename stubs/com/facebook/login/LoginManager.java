// Stand-in for Facebook login (not the real library): the login screen's OK result logs in one
// fixed account; any other result is a cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	static final int LOGIN_REQUEST_CODE = 0xFB01;
	private static final LoginManager instance = new LoginManager();
	private AccessToken accessToken;

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		((CallbackManager.Impl) callbackManager).handlers.put(LOGIN_REQUEST_CODE, new CallbackManager() {
			@Override
			public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK) {
					accessToken = new AccessToken("facebook-token");
					callback.onSuccess(new LoginResult(accessToken));
				} else {
					callback.onCancel();
				}
				return true;
			}
		});
	}

	/** Opens the login screen for the permissions. */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		activity.startActivityForResult(new Intent("com.facebook.LOGIN")
				.putStringArrayListExtra("permissions", new ArrayList<String>(permissions)), LOGIN_REQUEST_CODE);
	}

	public void logOut() {
		accessToken = null;
	}
}
