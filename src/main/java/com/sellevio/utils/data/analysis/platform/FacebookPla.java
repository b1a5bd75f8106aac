/*
 * When the FACEBOOK_SWITCH manifest flag is on, this initializes the Facebook SDK and activates
 * app-event logging with AppStart's application. Failures are logged, not thrown.
 */
package com.sellevio.utils.data.analysis.platform;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.utils.DLog;
import com.sellevio.utils.utils.SystemUtils;

public class FacebookPla {

	public static void applicationOnCreate() {
		boolean facebookSwitch = SystemUtils.getMetaDataBoolean("FACEBOOK_SWITCH");
		if (DLog.isDebug()) {
			DLog.d("FacebookPla switch==>" + facebookSwitch);
		}
		if (facebookSwitch) {
			if (AppStart.mApp != null) {
				try {
					FacebookSdk.sdkInitialize(AppStart.mApp);
					AppEventsLogger.activateApp(AppStart.mApp);
				} catch (Exception e) {
					DLog.e(e);
				}
			} else {
				// Logged as an error even outside debug mode, unlike the switch log.
				DLog.e("appplication is null!!!");
			}

		}
	}

}
