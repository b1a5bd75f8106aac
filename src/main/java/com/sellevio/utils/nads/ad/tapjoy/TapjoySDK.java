/*
 * Connects the Tapjoy SDK once per process, guarded by the initialized flag, after passing the
 * app's GDPR consent state. The ad adapters call initAd when they find Tapjoy not connected. On a
 * successful connect, cacheConnectedAds walks the configured ad data and asks AdManager to cache
 * each ad type that has a Tapjoy adapter already created, so loads that failed before the connect
 * are retried. Every failure path clears initialized so a later call can try again.
 */
package com.sellevio.utils.nads.ad.tapjoy;

import android.text.TextUtils;

import com.sellevio.utils.nads.AdManager;
import com.sellevio.utils.nads.model.AdsData;
import com.sellevio.utils.nads.service.AdConfigService;
import com.sellevio.utils.plugin.BaseAgent;
import com.sellevio.utils.plugin.Constant;
import com.sellevio.utils.utils.DLog;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.Hashtable;

public class TapjoySDK {
	
	/**
	 * True while a connect is in progress or done; set back to false on each failure path.
	 */
	protected static boolean initialized = false;

	public static void initAd() {
		if (!initialized) {
			// Set before any work so repeated calls while a connect is pending return immediately.
			initialized = true;
			
			boolean subjectToGdpr = true;
			String userConsent = "0";
			// Both flags true gives consent "1" with GDPR applying; otherwise consent is "0" and
			// GDPR is marked as not applying.
			if (Constant.agreePolicy && Constant.confirm_gdpr) {
				userConsent = "1";
			} else {
				subjectToGdpr = false;
			}
			
			try {
				// Consent is passed to Tapjoy before the app key check, so it is set even when no
				// connect follows.
				Tapjoy.setUserConsent(userConsent);
				Tapjoy.subjectToGDPR(subjectToGdpr);
				// Without an app key no connect is attempted, and the flag is reset so a later
				// call retries.
				if (TextUtils.isEmpty(AdConfigService.getInstance().tapjoyAppKey)) {
					if (DLog.isDebug()) {
						DLog.d("NGAds_TapjoySDK tapjoyAppKey is null!");
					}
					initialized = false;
					return;
				}
				// SDK logging follows the app's debug mode through the connect flags.
				if (!Tapjoy.isConnected()) {
					Hashtable<String, String> connectFlags = new Hashtable<String, String>();
					if (DLog.isDebug()) {
			            connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
					} else {
						connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");
					}
					
			        Tapjoy.connect(BaseAgent.currentActivity, AdConfigService.getInstance().tapjoyAppKey, connectFlags,
		        			new TJConnectListener(){
								@Override
								public void onConnectSuccess() {
									if (DLog.isDebug()){
										DLog.d("NGAds_TapjoySDK onConnectSuccess --");
									}
									// Runs on connect success so adapters created before the
									// connect get their loads retried.
									cacheConnectedAds();
								}
	
								@Override
								public void onConnectFailure() {
									if (DLog.isDebug()){
										DLog.d("NGAds_TapjoySDK onConnectFailure --");
									}
									initialized = false;
								}
			        });
					if (DLog.isDebug()){
						DLog.d("NGAds_TapjoySDK start init");
					}
				}
			} catch (Exception e) {
				DLog.e(e);
				initialized = false;
			}
		}
	}
	
	/**
	 * For each ad type list, the first entry named "tapjoy" that already has a created adapter
	 * triggers one cache call for that type; types without such an entry are skipped.
	 */
	private static void cacheConnectedAds() {
		if (AdConfigService.getInstance().allAdDatas == null) {
			return;
		}
		int adsSize = AdConfigService.getInstance().allAdDatas.size();
		if (adsSize <= 0) {
			return;
		}

		ArrayList<AdsData> typeDatas = null;
		AdsData adsData = null;
		for(int i=0; i<adsSize; i++) {
			typeDatas = AdConfigService.getInstance().allAdDatas.valueAt(i);
			if (typeDatas == null) {
				continue;
			}
			int n = typeDatas.size();
			if (n <= 0) {
				continue;
			}
			for(int j=0; j<n; j++) {
				adsData = typeDatas.get(j);
				if ("tapjoy".equals(adsData.name)
						&& AdManager.getInstance().getCreatedAdAdapter(adsData) != null) {
					AdManager.getInstance().cache(adsData.type, "tapjoy");
					// One cache call per type is enough, so the inner scan stops at the first
					// match.
					break;
				}
			}
		}
	}
}
