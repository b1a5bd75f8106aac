/*
 * Starts the Adjust SDK at application launch when the ADJUST_SWITCH manifest flag is on. It reads
 * the app token and environment from manifest metadata and builds the config with the application
 * held by AppStart. It then registers activity callbacks that forward resume and pause to Adjust.
 * Events go through a validity check before they are sent. getUserId exposes the Adjust device id
 * as a non-null string.
 */
package com.sellevio.utils.data.analysis.platform;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.utils.DLog;
import com.sellevio.utils.utils.SystemUtils;

public class AdjustPla {

	public static void applicationOnCreate() {
		// When this flag is false, nothing is initialized and no lifecycle callbacks are
		// registered.
		boolean adjustSwitch = SystemUtils.getMetaDataBoolean("ADJUST_SWITCH");
		if (DLog.isDebug()) {
			DLog.d("AdjustPla switch==>" + adjustSwitch);
		}
		try {
			if (adjustSwitch) {
				String appToken = SystemUtils.getMetaDataInApp("ADJUST_APPTOKEN");
				String environment = SystemUtils.getMetaDataInApp("ADJUST_ENVIRONMENT");
				// A missing value falls back to sandbox, and so does any value other than the two
				// SDK constants. For example, "prod" is logged as invalid and replaced with
				// sandbox.
				if (TextUtils.isEmpty(environment)) {
					environment = AdjustConfig.ENVIRONMENT_SANDBOX;
					if (DLog.isDebug()) {
						DLog.d("AdjustPla ADJUST_ENVIRONMENT is null!");
					}
				} else if (!environment.equals(AdjustConfig.ENVIRONMENT_SANDBOX)
						&& !environment.equals(AdjustConfig.ENVIRONMENT_PRODUCTION)) {
					if (DLog.isDebug()) {
						DLog.e("AdjustPla ADJUST_ENVIRONMENT is not valid!!! ADJUST_ENVIRONMENT==>" + environment
								+ ", ADJUST_ENVIRONMENT will be set to sandbox!");
					}
					environment = AdjustConfig.ENVIRONMENT_SANDBOX;
				}
				if (DLog.isDebug()) {
					DLog.d("AdjustPla ADJUST_APPTOKEN=" + appToken);
				}
				// Uses the shared application from AppStart, so AppStart.mApp must be set before
				// applicationOnCreate runs.
				AdjustConfig config = new AdjustConfig(AppStart.mApp, appToken, environment);
				config.setLogLevel(LogLevel.VERBOSE);
				Adjust.onCreate(config);
				// Callbacks are registered only after Adjust.onCreate, so resume and pause are
				// forwarded only once a config exists.
				AppStart.mApp.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
			}
		} catch (Exception e) {
			// Any setup exception is logged and swallowed, and the app keeps starting without
			// Adjust.
			DLog.e("AdjustPla exception", e);
		}
	}

	public static void trackEvent(String eventToken) {
		// Wraps the token in an event; the other overload decides whether it is valid.
		trackEvent(new AdjustEvent(eventToken));
	}

	public static String getUserId() {
		String userId = null;
		try {
			userId = Adjust.getAdid();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns "" instead of null when Adjust has no id yet or the call throws, so callers
		// never get null.
		return TextUtils.isEmpty(userId) ? "" : userId;
	}

	public static void trackEvent(AdjustEvent adjustEvent) {
		// Invalid events are dropped with only a debug log; the caller gets no error.
		if (adjustEvent.isValid()) {
			if (DLog.isDebug()) {
				DLog.d("AdjustPla send event");
			}
			Adjust.trackEvent(adjustEvent);
		} else {
			if (DLog.isDebug()) {
				DLog.d("AdjustPla eventToken is invalid");
			}
		}
	}

	// ==============================================
	//
	// ADJUST LIFE CYCLE CALL_BACKS
	//
	// ==============================================
	@TargetApi(14)
	public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
		/**
		 * Only resume and pause reach Adjust; the other lifecycle callbacks do nothing.
		 */
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
			// Exceptions from Adjust are logged here so they never propagate into the activity's
			// lifecycle.
			try {
				if (DLog.isDebug()) {
					DLog.d("AdjustPla onResume");
				}
				Adjust.onResume();
			} catch (Exception e) {
				DLog.e(e);
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {
			try {
				if (DLog.isDebug()) {
					DLog.d("AdjustPla onPause");
				}
				Adjust.onPause();
			} catch (Exception e) {
				DLog.e(e);
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
