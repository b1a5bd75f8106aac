package com.sellevio.utils.data.firebase;

/**
 * Answers a realtime database read: the stored value, or an error code and message.
 */
public interface RealtimeDBQueryListener {
	void querySuccess(Object data);

	void queryFailed(int code, String msg);
}
