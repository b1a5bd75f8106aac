// Stand-in for the GameAnalytics SDK (not the real library): records what it was given.
package com.gameanalytics.sdk;

import android.app.Activity;

public class GameAnalytics {
	public static String build;
	public static String gameKey;

	public static void setEnabledInfoLog(boolean enabled) {
	}

	public static void setEnabledVerboseLog(boolean enabled) {
	}

	public static void configureBuild(String build) {
		GameAnalytics.build = build;
	}

	public static void initializeWithGameKey(Activity activity, String gameKey, String gameSecret) {
		GameAnalytics.gameKey = gameKey;
	}
}
