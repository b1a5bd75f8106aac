// Stand-in for InMobi's interstitial (not the real library): a load fills it, a show plays it once
// and unlocks its reward unless InMobiSdk.closeEarly; callbacks are posted on the main looper.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;

public class InMobiInterstitial {
	private final InterstitialAdEventListener listener;
	private boolean loaded;

	public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
		this.listener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = !InMobiSdk.failLoads;
			if (!loaded) {
				listener.onAdLoadFailed(this, new InMobiAdRequestStatus("No fill"));
				return;
			}
			listener.onAdReceived(this);
			listener.onAdLoadSucceeded(this);
		});
	}

	public void show() {
		final boolean wasLoaded = loaded;
		loaded = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!wasLoaded) {
				listener.onAdDisplayFailed(this);
				return;
			}
			listener.onAdWillDisplay(this);
			listener.onAdDisplayed(this);
			if (!InMobiSdk.closeEarly) {
				listener.onRewardsUnlocked(this, new HashMap<Object, Object>());
			}
			listener.onAdDismissed(this);
		});
	}
}
