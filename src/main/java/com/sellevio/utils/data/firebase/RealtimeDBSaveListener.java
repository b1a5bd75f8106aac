package com.sellevio.utils.data.firebase;

/**
 * Answers a realtime database write.
 */
public interface RealtimeDBSaveListener {
	void onSuccess();

	void onFailed();
}
