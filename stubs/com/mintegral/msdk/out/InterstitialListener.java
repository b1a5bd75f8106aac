// Stand-in for Mintegral's interstitial listener (not the real library).
package com.mintegral.msdk.out;

public interface InterstitialListener {
	void onInterstitialLoadSuccess();

	void onInterstitialLoadFail(String errorMsg);

	void onInterstitialShowSuccess();

	void onInterstitialShowFail(String errorMsg);

	void onInterstitialClosed();

	void onInterstitialAdClick();
}
