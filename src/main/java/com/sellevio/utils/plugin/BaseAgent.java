/*
 * Holds the SDK's shared static state: the current activity, a main-thread handler, and the host's
 * EEA and GDPR listeners.
 */
package com.sellevio.utils.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sellevio.utils.data.utils.GDPR;

public class BaseAgent {
	public static Activity currentActivity;
	public static final Handler HANDLER = new Handler(Looper.getMainLooper());
	public static ISEUListener iseuListener;
	public static GDPRListener gdprListener;

	/**
	 * The listener is answered at once with GDPR.requestLocationInEeaOrUnknown().
	 */
	public static void setIseuListener(ISEUListener listener) {
		iseuListener = listener;
		if (listener != null) {
			// The listener is answered during the call itself, so it gets the value as soon as it
			// is set; a null listener only clears the field.
			listener.iseu(GDPR.requestLocationInEeaOrUnknown());
		}
	}

	public static void setGDPRListener(GDPRListener listener) {
		gdprListener = listener;
	}
}
