// Stand-in for Mintegral's interstitial (not the real library): a preload fills it, a show plays
// it once; callbacks are posted on the main looper.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class MTGInterstitialHandler {
	private InterstitialListener listener;
	private boolean loaded;

	public MTGInterstitialHandler(Context context, Map<String, Object> properties) {
	}

	public void setInterstitialListener(InterstitialListener listener) {
		this.listener = listener;
	}

	public void preload() {
		new Handler(Looper.getMainLooper()).post(() -> {
			String error = MIntegralSDKFactory.loadError();
			loaded = error == null;
			if (loaded) {
				listener.onInterstitialLoadSuccess();
			} else {
				listener.onInterstitialLoadFail(error);
			}
		});
	}

	public void show() {
		final boolean wasLoaded = loaded;
		loaded = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!wasLoaded) {
				listener.onInterstitialShowFail("not loaded");
				return;
			}
			listener.onInterstitialShowSuccess();
			listener.onInterstitialClosed();
		});
	}
}
