/*
 * Starts GameAnalytics for an activity, using a game key and secret from manifest metadata and the
 * app version name as the build. Each failed precondition (switch off, null activity, missing key
 * or secret) returns early with a debug log, and SDK exceptions are logged.
 */
package com.sellevio.utils.data.analysis.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.gameanalytics.sdk.GameAnalytics;
import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.utils.DLog;
import com.sellevio.utils.utils.DeviceUtil;
import com.sellevio.utils.utils.SystemUtils;

public class GameAnalyticsPla {
	/**
	 * Public and mutable, but checked only on entry to initSDK; changing it later does not undo an
	 * earlier initialization.
	 */
	public static boolean analySwitch = true;

	public static void initSDK(Activity activity) {
		if (!analySwitch) {
			if (DLog.isDebug()) {
				DLog.d("GameAnalytics can not init, beacause switch is off!");
			}
			return;
		}
		if (activity == null) {
			if (DLog.isDebug()) {
				DLog.e("GameAnalytics init error, activity is null");
			}

			return;
		}
		String gameKey = SystemUtils.getMetaDataInApp("GA_KEY");
		String gameSecret = SystemUtils.getMetaDataInApp("GA_SECRET");
		if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(gameSecret)) {
			if (DLog.isDebug()) {
				DLog.e("GameAnalytics init error, key or sectet is null");
			}
			return;
		}
		try {
			if (DLog.isDebug()) {
				// SDK info and verbose logging follow DLog's debug mode.
				GameAnalytics.setEnabledInfoLog(true);
				GameAnalytics.setEnabledVerboseLog(true);
			}
			// The build is configured before initializeWithGameKey because GameAnalytics expects
			// configuration calls to come before initialization.
			GameAnalytics.configureBuild(DeviceUtil.getVersionName(AppStart.mApp));
			GameAnalytics.initializeWithGameKey(activity, gameKey, gameSecret);
		} catch (Exception e) {
			DLog.e(e);
		}

	}

}
