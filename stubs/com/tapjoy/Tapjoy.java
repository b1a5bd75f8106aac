// Stand-in for the Tapjoy SDK (not the real library): connects at once and serves placements from
// memory; callbacks are posted on the main looper.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {
	/** Set by a test: content requests succeed with no content (no fill). */
	public static boolean failLoads;
	/** Set by a test: a shown video is closed before its end. */
	public static boolean closeEarly;
	/** The consent values last given. */
	public static String userConsent;
	public static boolean subjectToGdpr;
	private static boolean connected;

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static boolean isConnected() {
		return connected;
	}

	public static void connect(Context context, String sdkKey, Hashtable<String, String> flags, final TJConnectListener listener) {
		post(() -> {
			connected = true;
			listener.onConnectSuccess();
		});
	}

	public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
		return new TJPlacement(name, listener);
	}

	public static void setActivity(Activity activity) {
	}

	public static void onActivityStart(Activity activity) {
	}

	public static void onActivityStop(Activity activity) {
	}

	public static void setUserConsent(String consent) {
		userConsent = consent;
	}

	public static void subjectToGDPR(boolean subject) {
		subjectToGdpr = subject;
	}

	public static String getVersion() {
		return "12.2.0";
	}
}
