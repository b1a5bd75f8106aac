/*
 * Adapts a Tapjoy placement to the app's interstitial adapter contract: loadAd checks the SDK
 * connection and the configured id, then loadPlacement creates the placement once and requests
 * content. Outcomes arrive later through the placement and video listeners, which clear loading,
 * set or clear ready, and forward events to adsListener. show displays the cached placement, and
 * isReady is true only after onContentReady saw finished content and no dismiss has happened
 * since. onResume and onPause pass activity start and stop through to Tapjoy.
 */
package com.sellevio.utils.nads.ad.tapjoy;

import android.text.TextUtils;

import com.sellevio.utils.nads.ad.InterstitialAdAdapter;
import com.sellevio.utils.plugin.BaseAgent;
import com.sellevio.utils.utils.DLog;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

public class TapjoyInterstitial extends InterstitialAdAdapter {

	/**
	 * Placement name is the second "||" part of adId; if adId has no separator, the value from an
	 * earlier load (initially empty) is kept.
	 */
	private String placementName = "";
	/**
	 * Created on the first successful load and reused afterwards, so later placementName changes
	 * do not reach an existing placement.
	 */
	private TJPlacement placement;

	@Override
	public void loadAd() {
		// Without a connection this load fails at once, but initAd starts the connect so a later
		// loadAd can proceed.
		if (!Tapjoy.isConnected()) {
			adsListener.onAdError(adData, "TapjoySDK not init", null);
			TapjoySDK.initAd();
			loading = false;
			return;
		}
		adId = adData.adId;
		if (TextUtils.isEmpty(adId)) {
			loading = false;
			adsListener.onAdError(adData, "TapjoyInterstitial adData.adId is empty", null);
			return;
		}
		// For example "abc||main_inter" splits into ["abc", "main_inter"], giving placementName
		// "main_inter".
		String[] adIdParts = adId.split("\\|\\|");
		if (adIdParts.length >= 2) {
			placementName = adIdParts[1];
		}
		loadPlacement();
	}

	private void loadPlacement() {
		try {
			Tapjoy.setActivity(BaseAgent.currentActivity);
			// Listeners are attached only when the placement is first built; reloads just call
			// requestContent on the same object.
			if (placement == null) {
				if (DLog.isDebug()) {
					DLog.d("TapjoyInterstitial getPlacement --" + placementName);
				}
				try {
					placement = Tapjoy.getPlacement(placementName, new TJPlacementListener(){
						@Override
						public void onRequestSuccess(TJPlacement placement) {
							// Available content is still downloading, so loading stays set and
							// completion is reported by onContentReady instead.
							if (placement.isContentAvailable()) {
								if (DLog.isDebug()) {
									DLog.d("TapjoyInterstitial has ad but not download finished!");
								}
							} else {
								if (DLog.isDebug()) {
									DLog.d("TapjoyInterstitial has no ad!");
								}
								loading = false;
								adsListener.onAdNoFound(adData);
							}
						}

						@Override
						public void onRequestFailure(TJPlacement placement,
								TJError error) {
							if (DLog.isDebug()) {
								DLog.d("TapjoyInterstitial onRequestFailure!");
							}
							loading = false;
							ready = false;
							if (error != null) {
								adsListener.onAdError(adData, "error code =" + error.code + ",msg=" + error.message, null);
							} else {
								adsListener.onAdError(adData, "error", null);
							}
						}

						@Override
						public void onContentReady(TJPlacement placement) {
							// Loading ends here either way; only finished content marks the ad
							// ready and reports success.
							loading = false;
							if(placement.isContentReady()){
								ready = true;
								if (DLog.isDebug()) {
									DLog.d("TapjoyInterstitial ad download finished!!");
								}
								adsListener.onAdLoadSucceeded(adData);
							} else {
								if (DLog.isDebug()) {
									DLog.d("TapjoyInterstitial ad not download finished!!");
								}
							}
						}

						@Override
						public void onContentShow(TJPlacement placement) {
							adsListener.onAdShow(adData);
						}

						@Override
						public void onContentDismiss(TJPlacement placement) {
							// Clearing ready means isReady stays false after a show until another
							// load reaches onContentReady.
							ready = false;
							adsListener.onAdClosed(adData);
						}

						@Override
						public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
						}

						@Override
						public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
						}
					});
				} catch (Exception e) {
					loading = false;
					ready = false;
					adsListener.onAdError(adData, "TapjoyInterstitial create Placement error!", e);
					return;
				}
				// Reached only when getPlacement returned without throwing, since the catch above
				// returns.
				placement.setVideoListener(createVideoListener());
			}
			// Start-load is reported only after requestContent returns without throwing; any
			// exception falls to the outer catch, which resets both flags.
			placement.requestContent();
			adsListener.onAdStartLoad(adData);
		} catch (Exception e) {
			loading = false;
			ready = false;
			adsListener.onAdError(adData, "TapjoyInterstitial load ad Error!", e);
		}
	}
	
	private TJPlacementVideoListener createVideoListener() {
		return new TJPlacementVideoListener() {
			@Override
			public void onVideoStart(TJPlacement placement) {
			}

			@Override
			public void onVideoError(TJPlacement placement, String error) {
				adsListener.onAdError(adData, error, null);
			}

			@Override
			public void onVideoComplete(TJPlacement placement) {
				adsListener.onAdViewEnd(adData);
			}
		};
	}

	@Override
	public void show(String page) {
		try {
			// With no placement yet, show does nothing and reports nothing to the listener.
			if (placement != null) {
				adData.page = page;
				placement.showContent();
				if (DLog.isDebug()) {
					DLog.d("TapjoyInterstitial show");
				}
			}
		} catch (Exception e) {
			adsListener.onAdError(adData, "show error!", e);
		}
	}

	@Override
	public void onResume() {
		try {
			Tapjoy.onActivityStart(BaseAgent.currentActivity);
		} catch (Exception e) {
			DLog.e(e);
		}
	}

	@Override
	public void onPause() {
		try {
			Tapjoy.onActivityStop(BaseAgent.currentActivity);
		} catch (Exception e) {
			DLog.e(e);
		}
	}

	@Override
	public boolean isReady() {
		// Both conditions are needed: ready alone could be true only after a placement exists, and
		// the null check guards show-before-load.
		return placement != null && ready;
	}

	@Override
	public String getName() {
		return "tapjoy";
	}

}
