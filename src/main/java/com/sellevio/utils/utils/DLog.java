/*
 * Sends SDK log lines to Android's Log under one fixed tag. Debug lines appear only when the host
 * app's manifest marks it debuggable, while error lines appear in every build. The multi-field d()
 * overloads prefix the message with bracketed context built by join, so a caller can pass null for
 * any field it lacks.
 */
package com.sellevio.utils.utils;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.sellevio.utils.plugin.AppStart;

/**
 * Log helper. d() prints only in a debuggable host app; e() always prints.
 */
public final class DLog {
	private static final String TAG = "sellevio";

	/**
	 * Returns false until AppStart.mApp is set, so debug lines logged before then are dropped.
	 */
	public static boolean isDebug() {
		return AppStart.mApp != null
				&& (AppStart.mApp.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void d(String msg) {
		if (isDebug()) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void d(String platform, String adType, String page, String msg) {
		d(join(platform, adType, page) + msg);
	}

	public static void d(String cls, String method, String adName, String adType, String page, String msg) {
		d(join(cls, method, adName, adType, page) + msg);
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void e(String msg, Throwable e) {
		Log.e(TAG, msg, e);
	}

	/**
	 * Brackets each non-null part and ends with one space, e.g. join("a", null, "b") gives "[a][b]
	 * ", and all nulls give " ".
	 */
	private static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			if (p != null) {
				sb.append('[').append(p).append(']');
			}
		}
		return sb.append(' ').toString();
	}
}
