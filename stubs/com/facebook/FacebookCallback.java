// Stand-in for the Facebook SDK callback (not the real library).
package com.facebook;

public interface FacebookCallback<R> {
	void onSuccess(R result);

	void onCancel();

	void onError(FacebookException error);
}
