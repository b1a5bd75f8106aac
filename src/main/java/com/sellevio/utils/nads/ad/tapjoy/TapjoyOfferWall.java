/*
 * Adapts a Tapjoy placement to the app's offer wall adapter contract. loadAd checks the connection
 * and the configured id, then loadPlacement sets the activity, reports start-load, builds the
 * placement once with its listeners and requests content. Listener callbacks clear loading and
 * relay request, display and video events to adsListener. Readiness is not tracked in a flag here:
 * isReady asks the placement directly whether its content is ready. onResume and onPause pass
 * activity start and stop through to Tapjoy.
 */
package com.sellevio.utils.nads.ad.tapjoy;

import android.text.TextUtils;

import com.sellevio.utils.nads.ad.OfferWallAdapter;
import com.sellevio.utils.plugin.BaseAgent;
import com.sellevio.utils.utils.DLog;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

public class TapjoyOfferWall extends OfferWallAdapter {

	/**
	 * Second "||" part of adId; stays at its previous value (initially empty) when adId has no
	 * separator.
	 */
	private String placementName = "";
	/**
	 * Built once by loadPlacement and reused by later loads and by show.
	 */
	private TJPlacement placement;

	@Override
	public void loadAd() {
		// Reports an error and triggers initAd so that a later load can run once the connect
		// finishes.
		if (!Tapjoy.isConnected()) {
			adsListener.onAdError(adData, "TapjoySDK not init", null);
			TapjoySDK.initAd();
			loading = false;
			return;
		}
		adId = adData.adId;
		if (TextUtils.isEmpty(adId)) {
			loading = false;
			adsListener.onAdError(adData, "TapjoyOfferWall adData.adId is empty", null);
			return;
		}
		// For example "abc||wall_main" yields placementName "wall_main"; "abc" alone leaves it
		// unchanged.
		String[] adIdParts = adId.split("\\|\\|");
		if (adIdParts.length >= 2) {
			placementName = adIdParts[1];
		}
		loadPlacement();
	}

	private void loadPlacement() {
		if (DLog.isDebug()) {
			DLog.d("TapjoyOfferWall loadOfferWall - Tapjoy.getPlacement --" + placementName);
		}
		try {
			Tapjoy.setActivity(BaseAgent.currentActivity);
		} catch (Exception e) {
			loading = false;
			adsListener.onAdError(adData, "TapjoyOfferWall load ad Error!", e);
			return;
		}
		// Start-load is reported before the placement exists, so a creation or request failure
		// below follows it as an error.
		adsListener.onAdStartLoad(adData);
		// Both listeners are attached only on first creation; a failure here leaves placement null
		// so the next load retries creation.
		if (placement == null) {
			try {
				placement = Tapjoy.getPlacement(placementName, createPlacementListener());
				placement.setVideoListener(createVideoListener());
			} catch (Exception e) {
				loading = false;
				adsListener.onAdError(adData, "TapjoyOfferWall create Placement error!", e);
				return;
			}
		}
		// Each load issues a new content request on the same placement object.
		try {
			placement.requestContent();
		} catch (Exception e) {
			loading = false;
			adsListener.onAdError(adData, "TapjoyOfferWall create Placement error!", e);
		}
	}
	
	private TJPlacementListener createPlacementListener() {
		return new TJPlacementListener() {
			@Override
			public void onRequestSuccess(TJPlacement placement) {
				// Content that is available but not yet downloaded keeps loading set until
				// onContentReady arrives.
				if (placement.isContentAvailable()) {
					if (DLog.isDebug()) {
						DLog.d("TapjoyOfferWall has ad but not download finished!");
					}
				} else {
					if (DLog.isDebug()) {
						DLog.d("TapjoyOfferWall has no ad!");
					}
					loading = false;
					adsListener.onAdNoFound(adData);
				}
			}
			
			@Override
			public void onRequestFailure(TJPlacement placement, TJError error) {
				if (DLog.isDebug()) {
					DLog.d("TapjoyOfferWall onRequestFailure!");
				}
				loading = false;
				if (error != null) {
					adsListener.onAdError(adData, "error code =" + error.code + ",msg=" + error.message, null);
				} else {
					adsListener.onAdError(adData, "error", null);
				}
			}
			
			@Override
			public void onContentReady(TJPlacement placement) {
				// No ready flag is set here; isReady reads the placement's own content state
				// instead.
				loading = false;
				if(placement.isContentReady()) {
					if (DLog.isDebug()) {
						DLog.d("TapjoyOfferWall ad download finished!!");
					}
					adsListener.onAdLoadSucceeded(adData);
				} else {
					if (DLog.isDebug()) {
						DLog.d("TapjoyOfferWall ad not download finished!!");
					}
				}
			}
			
			@Override
			public void onContentShow(TJPlacement placement) {
				adsListener.onAdShow(adData);
			}
			
			@Override
			public void onContentDismiss(TJPlacement placement) {
				// ready is cleared on dismiss, although isReady in this class does not read it.
				ready = false;
				adsListener.onAdClosed(adData);
			}
			
			@Override
			public void onPurchaseRequest(TJPlacement placement,
					TJActionRequest request, String productId) {
			}
			
			@Override
			public void onRewardRequest(TJPlacement placement,
					TJActionRequest request, String itemId, int quantity) {
			}
		};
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
		// Without a placement nothing is shown and the listener is not told; the error only goes
		// to the log.
		if (placement == null){
			DLog.e("TapjoyOfferWall show error! page = " + page);
			return;
		}
		// The parent's show runs before showContent, even if showContent then throws.
		super.show(page);
		try {
			placement.showContent();
		} catch (Exception e) {
			adsListener.onAdError(adData, "show error!", e);
		}
		if (DLog.isDebug()) {
			DLog.d("TapjoyOfferWall show");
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
		// Readiness follows the placement's current content state rather than an adapter flag.
		return placement != null && placement.isContentReady();
	}

	@Override
	public String getName() {
		return "tapjoy";
	}

}
