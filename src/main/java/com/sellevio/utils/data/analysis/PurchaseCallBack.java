package com.sellevio.utils.data.analysis;

public interface PurchaseCallBack {
	/**
	 * @param code 0 passed, 1 failed, 2 unknown, 3 other
	 */
	void onVerificationFinished(int code, String msg);
}
