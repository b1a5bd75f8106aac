package com.sellevio.utils.data.firebase;

import com.sellevio.utils.data.modle.CurrentUser;

/**
 * Answers a sign-in or account creation.
 */
public interface SignCallBack {
	void signSuccess(CurrentUser user);

	void signFailed(String msg);
}
