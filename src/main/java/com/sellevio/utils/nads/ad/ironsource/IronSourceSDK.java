/*
 * Starts the IronSource demand-only SDK once and routes its callbacks back to this library's
 * adapters. initAd registers one rewarded-video listener and one interstitial listener, then
 * initializes both ad units on the current activity with the configured app key. Each callback
 * receives only an instance id. It rebuilds the ad through getAdData, asks AdManager for the
 * adapter created for that ad, and, when one exists, updates its loading flag or passes the event
 * to its adsListener. ironSourceInitialized is shared with the adapters, which call initAd on
 * load, and it gates onResume and onPause.
 */
package com.sellevio.utils.nads.ad.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.sellevio.utils.ads.model.AdBase;
import com.sellevio.utils.nads.AdManager;
import com.sellevio.utils.nads.ad.AdAdapter;
import com.sellevio.utils.nads.ad.VideoAdAdapter;
import com.sellevio.utils.nads.service.AdConfigService;
import com.sellevio.utils.plugin.BaseAgent;
import com.sellevio.utils.utils.DLog;

public class IronSourceSDK {

    /**
     * Set before the SDK calls in initAd so a repeated call skips init, and reset to false when
     * those calls throw so a later load retries.
     */
    public static boolean ironSourceInitialized = false;


    public static void initAd() {
        if (!ironSourceInitialized) {
            String ironSourceAppKey = AdConfigService.getInstance().ironsourceAppKey;
            // Without an app key nothing is done and the flag stays false, so each later initAd
            // call checks again.
            if (!TextUtils.isEmpty(ironSourceAppKey)) {
                if (DLog.isDebug()) {
                    DLog.d("NGAds_IronSourceSDK_Start init!");
                }
                ironSourceInitialized = true;
                try {
                    // Listeners are set before initISDemandOnly so callbacks raised during init
                    // already have a receiver.
                    IronSource.setISDemandOnlyRewardedVideoListener(createRewardedVideoListener());
                    IronSource.setISDemandOnlyInterstitialListener(createInterstitialListener());
                    // Both ad units start in this one call, so the interstitial and video adapters
                    // share a single init.
                    IronSource.initISDemandOnly(BaseAgent.currentActivity, ironSourceAppKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);

                } catch (Exception e) {
                    ironSourceInitialized = false;
                    DLog.e("NGAds_IronSourceSDK_init failed!");
                }
            }
        }
    }


    private static ISDemandOnlyRewardedVideoListener createRewardedVideoListener() {
        return new ISDemandOnlyRewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened(String instanceId) {
                DLog.d("InronSrc" + "-onRewardedVideoAdOpened");
                // With an empty instance id, getAdData returns null, and that null is what goes to
                // AdManager and onAdShow.
                AdBase adData = getAdData("video", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.adsListener.onAdShow(adData);
                }
            }

            @Override
            public void onRewardedVideoAdClosed(String instanceId) {
                DLog.d("InronSrc" + "-onRewardedVideoAdClosed");
                AdBase adData = getAdData("video", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.adsListener.onAdClosed(adData);
                }
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(String instanceId, boolean isAvailable) {
                DLog.d("InronSrc" + "-onRewardedVideoAvailabilityChanged");
                AdBase adData = getAdData("video", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                // loading is cleared on every availability change, but onAdLoadSucceeded is sent
                // only when the ad became available; losing availability sends nothing.
                if (adapter != null) {
                    adapter.loading = false;
                    if (isAvailable) {
                        adapter.adsListener.onAdLoadSucceeded(adData);
                    }
                }
            }


            @Override
            public void onRewardedVideoAdRewarded(String instanceId, Placement placement) {
                DLog.d("InronSrc" + "-onRewardedVideoAdRewarded");
                AdBase adData = getAdData("video", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    // The reward is passed on only when the adapter's needRewarded is set;
                    // otherwise the callback is just logged.
                    if (((VideoAdAdapter) adapter).needRewarded) {
                        adapter.adsListener.onRewarded(adData);
                    }
                }
            }

            @Override
            public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
                DLog.d("InronSrc" + "-onRewardedVideoAdShowFailed");
                AdBase adData = getAdData("video", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.loading = false;
                    if (ironSourceError != null) {
                        // The error text is the code and message joined by '_'; for example code 7
                        // with message "x" gives "7_x". Without an error object a fixed message is
                        // used.
                        adapter.adsListener.onAdError(adData, ironSourceError.getErrorCode() + "_" + ironSourceError.getErrorMessage(), null);
                    }
                    else {
                        adapter.adsListener.onAdError(adData, "show ad error!", null);
                    }
                }
            }

            @Override
            public void onRewardedVideoAdClicked(String instanceId, Placement placement) {
                DLog.d("InronSrc" + "-onRewardedVideoAdClicked");
                AdBase adData = getAdData("video", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.adsListener.onAdClicked(adData);
                }
            }
        };
    }



    private static ISDemandOnlyInterstitialListener createInterstitialListener() {
        return new ISDemandOnlyInterstitialListener() {

            @Override
            public void onInterstitialAdReady(String instanceId) {
                // Same lookup as the video listener but with type "interstitial", so a video and
                // an interstitial with the same instance id resolve to different ads.
                AdBase adData = getAdData("interstitial", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.loading = false;
                    // Unlike the video path, a ready interstitial sends onAdLoadSucceeded
                    // directly, and a failed load sends onAdError instead of only clearing the
                    // flag.
                    adapter.adsListener.onAdLoadSucceeded(adData);
                }
            }

            @Override
            public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
                AdBase adData = getAdData("interstitial", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.loading = false;
                    if (ironSourceError != null) {
                        adapter.adsListener.onAdError(adData, ironSourceError.getErrorCode() + "_" + ironSourceError.getErrorMessage(), null);
                    }
                    else {
                        adapter.adsListener.onAdError(adData, "ironSource load error!", null);
                    }
                }
            }

            @Override
            public void onInterstitialAdOpened(String instanceId) {
                AdBase adData = getAdData("interstitial", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    // Opening is reported as onAdView, while the separate show-succeeded callback
                    // below sends onAdShow.
                    adapter.adsListener.onAdView(adData);
                }
            }

            @Override
            public void onInterstitialAdClosed(String instanceId) {
                AdBase adData = getAdData("interstitial", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    // Closing only sends onAdClosed; no flag on the adapter is changed here.
                    adapter.adsListener.onAdClosed(adData);
                }
            }

            @Override
            public void onInterstitialAdShowSucceeded(String instanceId) {
                AdBase adData = getAdData("interstitial", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.adsListener.onAdShow(adData);
                }
            }

            @Override
            public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
                AdBase adData = getAdData("interstitial", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.loading = false;
                    if (ironSourceError != null) {
                        adapter.adsListener.onAdError(adData, ironSourceError.getErrorCode() + "_" + ironSourceError.getErrorMessage(), null);
                    }
                    else {
                        adapter.adsListener.onAdError(adData, "ironSource interstitial show error!", null);
                    }
                }
            }

            @Override
            public void onInterstitialAdClicked(String instanceId) {
                AdBase adData = getAdData("interstitial", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.adsListener.onAdClicked(adData);
                }
            }
        };
    }


    public static void onResume(Activity activity) {
        try {
            // Passed on only once initAd has set the flag; any exception is logged and not
            // rethrown to the calling activity.
            if (ironSourceInitialized) {
                IronSource.onResume(activity);
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    public static void onPause(Activity activity) {
        try {
            if (ironSourceInitialized) {
                IronSource.onPause(activity);
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    // Returns the part after the first '_' of the ad id, or null if there is none.
    protected static String extractInstanceId(String adId) {
        // For example "ironsrc_3_x" splits into three parts and gives "3". "_3" gives "3" because
        // the first part is empty. "a_" gives null because split drops trailing empty strings.
        String instanceId = null;
        if (!TextUtils.isEmpty(adId)) {
            String[] ids = adId.split("_");
            if (ids.length >= 2) {
                instanceId = ids[1];
            }
        }
        return instanceId;
    }

    // Looks up the configured ad by network name, instance id and ad type.
    protected static AdBase getAdData(String adType, String instanceId) {
        if (DLog.isDebug()) {
            DLog.d("NGAds_IronsrcSdk_getAdData_instanceId: " + instanceId);
        }
        AdBase adData = null;
        // The key is the hash of the joined text; for example instance "3" with type "video"
        // hashes "ironsrc3video". An empty or null instance id returns null without a lookup.
        if (!TextUtils.isEmpty(instanceId)) {
            adData = AdConfigService.getInstance().adDatas_AdIds.get(
                ("ironsrc" + instanceId + adType).hashCode());
        }
        return adData;
    }
}
