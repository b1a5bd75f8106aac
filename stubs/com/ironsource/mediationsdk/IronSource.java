// Stand-in for the IronSource demand-only SDK (not the real library): interstitial instances load
// on request, rewarded video instances are available once initialized and reload after each show;
// callbacks are posted on the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashSet;
import java.util.Set;

public class IronSource {
	public enum AD_UNIT {
		INTERSTITIAL, REWARDED_VIDEO
	}

	/** Set by a test to make interstitial loads fail and rewarded videos unavailable. */
	public static boolean failLoads;
	/** Set by a test: a shown video is closed before its end, so it earns no reward. */
	public static boolean closeEarly;
	private static boolean initialized;
	private static ISDemandOnlyRewardedVideoListener videoListener;
	private static ISDemandOnlyInterstitialListener interstitialListener;
	private static final Set<String> readyInterstitials = new HashSet<String>();
	private static final Set<String> shownVideos = new HashSet<String>();

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
		videoListener = listener;
	}

	public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
		interstitialListener = listener;
	}

	public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
		initialized = true;
	}

	public static void loadISDemandOnlyInterstitial(final String instanceId) {
		post(() -> {
			if (interstitialListener == null) {
				return;
			}
			if (failLoads || !initialized) {
				interstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(509, "No ads to show"));
			} else {
				readyInterstitials.add(instanceId);
				interstitialListener.onInterstitialAdReady(instanceId);
			}
		});
	}

	public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
		return readyInterstitials.contains(instanceId);
	}

	public static void showISDemandOnlyInterstitial(final String instanceId) {
		final boolean ready = readyInterstitials.remove(instanceId);
		post(() -> {
			if (interstitialListener == null) {
				return;
			}
			if (!ready) {
				interstitialListener.onInterstitialAdShowFailed(instanceId, new IronSourceError(509, "No ads to show"));
				return;
			}
			interstitialListener.onInterstitialAdOpened(instanceId);
			interstitialListener.onInterstitialAdShowSucceeded(instanceId);
			interstitialListener.onInterstitialAdClosed(instanceId);
		});
	}

	public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
		return initialized && !failLoads && !shownVideos.contains(instanceId);
	}

	public static void showISDemandOnlyRewardedVideo(final String instanceId) {
		// An available video is spent by the show.
		final boolean available = isISDemandOnlyRewardedVideoAvailable(instanceId) && shownVideos.add(instanceId);
		post(() -> {
			if (videoListener == null) {
				return;
			}
			if (!available) {
				videoListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(509, "No ads to show"));
				return;
			}
			videoListener.onRewardedVideoAdOpened(instanceId);
			if (!closeEarly) {
				videoListener.onRewardedVideoAdRewarded(instanceId, new Placement());
			}
			videoListener.onRewardedVideoAdClosed(instanceId);
			// The instance loads its next video after the show.
			post(() -> {
				shownVideos.remove(instanceId);
				videoListener.onRewardedVideoAvailabilityChanged(instanceId, isISDemandOnlyRewardedVideoAvailable(instanceId));
			});
		});
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
