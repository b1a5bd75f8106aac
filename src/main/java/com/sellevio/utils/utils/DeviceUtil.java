/*
 * Reads device and app facts: model, OS release, screen size, tablet class and the host's version
 * name. Each call asks the platform again, and nothing is cached.
 */
package com.sellevio.utils.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceUtil {

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getBuildVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getHeightAndWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Height comes first, e.g. a display 1920 pixels high and 1080 wide gives "1920x1080".
		return dm.heightPixels + "x" + dm.widthPixels;
	}

	public static boolean isPad(Context context) {
		// Only the LARGE and XLARGE size classes count as a pad.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static String getVersionName(Context context) {
		try {
			// A missing package and a null versionName both give "", so this method never returns
			// null.
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}
}
