/*
 * Adapts an IronSource demand-only interstitial to InterstitialAdAdapter. Each method takes the
 * instance id from adData.adId through IronSourceSDK.extractInstanceId and falls back to instance
 * "0" when none is found; loadAd first starts the SDK if needed. Load results, displays, clicks
 * and closes do not come back here. They arrive through the interstitial listener in
 * IronSourceSDK, which looks this adapter up again through AdManager.
 */
package com.sellevio.utils.nads.ad.ironsource;

import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.sellevio.utils.ads.model.AdBase;
import com.sellevio.utils.nads.ad.InterstitialAdAdapter;
import com.sellevio.utils.utils.DLog;

public class IronSourceInterstitial extends InterstitialAdAdapter {

    @Override
    public void loadAd() {
        try {
            // The check runs on every load, so an init that was skipped or failed is tried again
            // next time.
            if (!IronSourceSDK.ironSourceInitialized) {
                IronSourceSDK.initAd();
            }
            
            // For example adId "ironsrc_5" gives instance "5"; an id without a second part gives
            // null and takes the "0" branch.
            String instanceId = IronSourceSDK.extractInstanceId(adData.adId);
            if (DLog.isDebug()) {
                DLog.d("NGAds_Ironsrc_interstitial_loadAd_instanceId: " + instanceId);
            }
            if (!TextUtils.isEmpty(instanceId)) {
                IronSource.loadISDemandOnlyInterstitial(instanceId);
            } else {
                if (DLog.isDebug()) {
                    DLog.e("IronSource Interstitial loadAd: instanceId is null, will use default instanceId 0");
                }
                IronSource.loadISDemandOnlyInterstitial("0");
            }
            // This is sent only after the load call returns. An exception sends an error instead.
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            // loading is cleared so the adapter is not left marked as loading after a failed
            // start.
            loading = false;
            DLog.e("IronSource interstitial loadAd error", e);
            adsListener.onAdError(adData, "IronSource interstitial loadAd error", e);
        }
    }

    @Deprecated
    @Override
    public boolean isReady() {
        // Readiness is only checked through isReady(String); this form reports false.
        return false;
    }

    @Override
    public boolean isReady(String page) {
        boolean ready = false;
        try {
            // The instance comes from adData, not from the page argument. When ready, adData is
            // replaced by the configured ad for that instance, so show and callbacks use it.
            String instanceId = IronSourceSDK.extractInstanceId(adData.adId);
            if (!TextUtils.isEmpty(instanceId)) {
                ready = IronSource.isISDemandOnlyInterstitialReady(instanceId);
                if (ready) {
                    AdBase ad = IronSourceSDK.getAdData("interstitial", instanceId);
                    if (ad != null) {
                        adData = ad;
                    }
                }
            } else {
                if (DLog.isDebug()) {
                    DLog.e("Ironsrc Interstitial isReady: instanceId is null, will use default instanceId 0");
                }
                // In this fallback case adData is never replaced.
                ready = IronSource.isISDemandOnlyInterstitialReady("0");
            }
        } catch (Exception e) {
            DLog.e("Ironsrc interstitial ready error", e);
            ready = false;
        }
        return ready;
    }

    @Override
    public String getName() {
        return "ironsrc";
    }

    @Override
    public void show(String page) {
        try {
            // page is stored on adData before the SDK call, and an exception reports onAdError
            // with that same object.
            adData.page = page;
            
            String instanceId = IronSourceSDK.extractInstanceId(adData.adId);
            if (DLog.isDebug()) {
                DLog.d("NGAds_Ironsrc_interstitial_show_instanceId: " + instanceId);
            }
            if (!TextUtils.isEmpty(instanceId)) {
                IronSource.showISDemandOnlyInterstitial(instanceId);
            } else {
                IronSource.showISDemandOnlyInterstitial("0");
                if (DLog.isDebug()) {
                    DLog.e("NGAds_Ironsrc_interstitial show: instanceId is null, will use default instanceId 0");
                }
            }
        } catch (Exception e) {
            DLog.e("Ironsrc interstitial show error", e);
            adsListener.onAdError(adData, "Ironsrc interstitial show error", e);
        }
    }
}
