package com.sellevio.utils.ads;

import com.sellevio.utils.ads.model.AdBase;

/**
 * The game's listener of ad events (NGAdsAgent.setAdListener); each method does nothing unless
 * overridden.
 */
public abstract class AdListener {
	public void onAdInit(AdBase data) {
	}

	public void onAdStartLoad(AdBase data) {
	}

	public void onAdLoadSucceeded(AdBase data) {
	}

	public void onAdNoFound(AdBase data) {
	}

	/**
	 * @param e the cause, may be null
	 */
	public void onAdError(AdBase data, String msg, Exception e) {
	}

	public void onAdShow(AdBase data) {
	}

	public void onAdView(AdBase data) {
	}

	public void onAdViewEnd(AdBase data) {
	}

	public void onAdClicked(AdBase data) {
	}

	public void onAdClosed(AdBase data) {
	}

	public void onRewarded(AdBase data) {
	}
}
