// Stand-in for the Facebook Audience Network banner (not the real library): a load fills it, its
// first attachment to a window after a load logs an impression and a click on it reports a click;
// callbacks are posted on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
	/** Set by a test to make loads fail. */
	public static boolean failLoads;
	private AdListener listener;
	private boolean impressionDue;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		setOnClickListener(v -> report(() -> listener.onAdClicked(this)));
	}

	private void report(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				runnable.run();
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		report(() -> {
			if (failLoads) {
				listener.onError(this, new AdError(1001, "No fill"));
				return;
			}
			impressionDue = true;
			listener.onAdLoaded(this);
			if (isAttachedToWindow()) {
				logImpression();
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		logImpression();
	}

	private void logImpression() {
		if (impressionDue) {
			impressionDue = false;
			report(() -> listener.onLoggingImpression(this));
		}
	}
}
