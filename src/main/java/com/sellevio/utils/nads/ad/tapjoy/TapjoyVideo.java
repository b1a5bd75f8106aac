/*
 * Adapts a Tapjoy placement to the app's video ad adapter contract, including rewards. loadAd
 * checks the connection and the configured id, loadPlacement builds the placement once with its
 * listeners and requests content, and the callbacks relay load, display and video events to
 * adsListener. show clears videoComplete, onVideoComplete sets it, and onContentDismiss reads it
 * to decide whether to report a reward before the close. isReady asks the placement whether its
 * content is ready.
 */
package com.sellevio.utils.nads.ad.tapjoy;

import android.text.TextUtils;

import com.sellevio.utils.nads.ad.VideoAdAdapter;
import com.sellevio.utils.plugin.BaseAgent;
import com.sellevio.utils.utils.DLog;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

public class TapjoyVideo extends VideoAdAdapter {

	/**
	 * Second "||" part of adId; keeps its previous value (initially empty) when adId has no
	 * separator.
	 */
	private String placementName = "";
	private TJPlacement placement;
	/**
	 * Tracks whether the current showing played to its end; reset at each show.
	 */
	private boolean videoComplete;

	@Override
	public void loadAd() {
		// Reports an error and starts initAd so a later load can proceed once connected.
		if (!Tapjoy.isConnected()) {
			adsListener.onAdError(adData, "TapjoySDK not init", null);
			TapjoySDK.initAd();
			loading = false;
			return;
		}
		adId = adData.adId;
		if (TextUtils.isEmpty(adId)) {
			loading = false;
			adsListener.onAdError(adData, "TapjoyVideo adData.adId is empty", null);
			return;
		}
		// For example "abc||reward_video" yields placementName "reward_video".
		String[] adIdParts = adId.split("\\|\\|");
		if (adIdParts.length >= 2) {
			placementName = adIdParts[1];
		}
		loadPlacement();
	}

	private void loadPlacement() {
		if (DLog.isDebug()) {
			DLog.d("TapjoyVideo loadVideo - Tapjoy.getPlacement --" + placementName);
		}
		try {
			Tapjoy.setActivity(BaseAgent.currentActivity);
		} catch (Exception e) {
			loading = false;
			adsListener.onAdError(adData, "TapjoyVideo load ad Error!", e);
			return;
		}
		// A failure here leaves placement null, so the next load retries creation and listener
		// setup.
		if (placement == null) {
			try {
				placement = Tapjoy.getPlacement(placementName, createPlacementListener());
				placement.setVideoListener(createVideoListener());
			} catch (Exception e) {
				loading = false;
				adsListener.onAdError(adData, "TapjoyVideo create Placement error!", e);
				return;
			}
		}
		try {
			placement.requestContent();
			// Start-load is reported only when requestContent returned without throwing.
			adsListener.onAdStartLoad(adData);
		} catch (Exception e) {
			loading = false;
			adsListener.onAdError(adData, "TapjoyVideo create Placement error!", e);
		}
	}
	
	private TJPlacementListener createPlacementListener() {
		return new TJPlacementListener() {
			@Override
			public void onRequestSuccess(TJPlacement placement) {
				// Available content that is still downloading keeps loading set; onContentReady
				// reports the outcome.
				if (placement.isContentAvailable()) {
					if (DLog.isDebug()) {
						DLog.d("TapjoyVideo has ad but not download finished!");
					}
				} else {
					if (DLog.isDebug()) {
						DLog.d("TapjoyVideo has no ad!");
					}
					loading = false;
					adsListener.onAdNoFound(adData);
				}
			}
			
			@Override
			public void onRequestFailure(TJPlacement placement, TJError error) {
				if (DLog.isDebug()) {
					DLog.d("TapjoyVideo onRequestFailure!");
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
				// Loading ends here whether or not the content finished downloading; success is
				// reported only for ready content.
				loading = false;
				if(placement.isContentReady()) {
					if (DLog.isDebug()) {
						DLog.d("TapjoyVideo ad download finished!!");
					}
					adsListener.onAdLoadSucceeded(adData);
				} else {
					if (DLog.isDebug()) {
						DLog.d("TapjoyVideo ad not download finished!!");
					}
				}
			}
			
			@Override
			public void onContentShow(TJPlacement placement) {
				adsListener.onAdShow(adData);
			}
			
			@Override
			public void onContentDismiss(TJPlacement placement) {
				ready = false;
				// Only a video played to its end (onVideoComplete) earns the reward, when
				// needRewarded is set. It is reported before onAdClosed.
				if (needRewarded && videoComplete) {
					adsListener.onRewarded(adData);
				}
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
				// Set before onAdViewEnd so the later dismiss sees a completed view.
				videoComplete = true;
				adsListener.onAdViewEnd(adData);
			}
		};
	}

	@Override
	public void show(String page) {
		if (placement == null){
			DLog.e("Tapjoy video show error! page = " + page);
			return;
		}
		super.show(page);
		// Cleared before showing so a completion from an earlier showing cannot earn a reward for
		// this one.
		videoComplete = false;
		try {
			placement.showContent();
		} catch (Exception e) {
			adsListener.onAdError(adData, "show error!", e);
		}
		if (DLog.isDebug()) {
			DLog.d("TapjoyVideo show");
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
		// Readiness is read from the placement each time rather than from an adapter flag.
		return placement != null && placement.isContentReady();
	}

	@Override
	public String getName() {
		return "tapjoy";
	}

}
