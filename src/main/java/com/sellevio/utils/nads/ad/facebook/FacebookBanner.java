/*
 * Wraps one Audience Network AdView that is created on the first load and reused by every later
 * load. Its listener turns the SDK callbacks into the ready and loading flags and forwards each
 * event to adsListener. getBannerView hands the view out and clears ready, so each successful load
 * backs one show until the next onAdLoaded.
 */
package com.sellevio.utils.nads.ad.facebook;

import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.sellevio.utils.ads.common.Constant;
import com.sellevio.utils.nads.ad.BannerAdAdapter;
import com.sellevio.utils.plugin.AppStart;

/**
 * The Facebook Audience Network banner; the ad id is its placement id.
 */
public class FacebookBanner extends BannerAdAdapter {
	private AdView adView;

	public void loadAdBanner() {
		if (!TextUtils.isEmpty(Constant.fbTestId)) {
			AdSettings.addTestDevice(Constant.fbTestId);
		}
		// The view and its listener are made only once, so onAdInit is reported on the first load
		// alone and later loads reuse the same AdView.
		if (adView == null) {
			adView = new AdView(AppStart.mApp, adData.adId, AdSize.BANNER_HEIGHT_50);
			adView.setAdListener(new AdListener() {
				@Override
				public void onError(Ad ad, AdError error) {
					ready = false;
					loading = false;
					// The error reaches the listener as code and message joined by an underscore,
					// for example code 7 with message X gives "7_X".
					adsListener.onAdError(adData, error.getErrorCode() + "_" + error.getErrorMessage(), null);
				}

				@Override
				public void onAdLoaded(Ad ad) {
					ready = true;
					loading = false;
					adsListener.onAdLoadSucceeded(adData);
				}

				@Override
				public void onAdClicked(Ad ad) {
					adsListener.onAdClicked(adData);
				}

				@Override
				public void onLoggingImpression(Ad ad) {
					adsListener.onAdView(adData);
				}
			});
			adsListener.onAdInit(adData);
		}
		// loading stays true until onError or onAdLoaded clears it, so AdManager can tell a load
		// is still in flight.
		loading = true;
		adView.loadAd();
		adsListener.onAdStartLoad(adData);
	}

	@Override
	public void loadAd() {
		loadAdBanner();
	}

	/**
	 * The loaded banner is spent by showing it.
	 */
	@Override
	public View getBannerView() {
		ready = false;
		return adView;
	}

	@Override
	public boolean isReady() {
		return ready && adView != null;
	}

	@Override
	public String getName() {
		return "facebook";
	}
}
