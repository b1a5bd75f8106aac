/*
 * Reads the host app's manifest meta-data and the connectivity state through AppStart.mApp, which
 * must be set before any call. Each getter fetches the meta-data Bundle again. When the Bundle or
 * the key is absent, the getters fall back to null, false or 0.
 */
package com.sellevio.utils.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.sellevio.utils.plugin.AppStart;

/**
 * The host app's manifest meta-data and the network state.
 */
public class SystemUtils {

	private static Bundle metaData() {
		try {
			return AppStart.mApp.getPackageManager()
					.getApplicationInfo(AppStart.mApp.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (Exception e) {
			DLog.e(e);
			return null;
		}
	}

	public static String getMetaDataInApp(String key) {
		Bundle data = metaData();
		if (data == null || !data.containsKey(key)) {
			return null;
		}
		// String.valueOf also covers values that are not strings, e.g. an integer entry 5 becomes
		// "5".
		return String.valueOf(data.get(key));
	}

	public static boolean getMetaDataBoolean(String key) {
		Bundle data = metaData();
		// Bundle.getBoolean returns the default false for a missing key and for a value of another
		// type.
		return data != null && data.getBoolean(key, false);
	}

	public static boolean getMetaDataInDeubg(String key) {
		return getMetaDataBoolean(key);
	}

	public static int getMetaDataByInt(String key) {
		Bundle data = metaData();
		return data == null ? 0 : data.getInt(key, 0);
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) AppStart.mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// The network must be both present and connected, so one that is still connecting counts
		// as unavailable.
		return info != null && info.isConnected();
	}
}
