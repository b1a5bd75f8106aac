/*
 * Wraps the Mintegral interstitial handler in the shared InterstitialAdAdapter contract. loadAd
 * takes the unit id from adData.adId, reports init and calls preloadInterstitial. That method
 * builds the handler on first use and preloads it. The listener callbacks turn SDK events into
 * adsListener calls and set the inherited ready and loading flags. isReady and show depend on that
 * state, so show does nothing until loadAd has created the handler.
 */
package com.sellevio.utils.nads.ad.mobvista;

import android.text.TextUtils;

import com.sellevio.utils.nads.ad.InterstitialAdAdapter;
import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.utils.DLog;
import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MTGInterstitialHandler;

import java.util.HashMap;
import java.util.Map;

public class MobvistaInterstitial extends InterstitialAdAdapter {

    /**
     * Third underscore-separated part of adId, e.g. "a_b_123" gives "123"; stays null when adId is
     * empty, and null is then passed as the unit_id property.
     */
    private String unitId;

    private MTGInterstitialHandler interstitialHandler = null;

    @Override
    public void loadAd() {
        try {
            adId = adData.adId;
            // An empty adId skips parsing but still reports init and preloads, using whatever
            // unitId already holds.
            if (!TextUtils.isEmpty(adId)) {
                String[] ids = adId.split("_");
                // Exactly three parts are required: "x_y" or "x_y_z_w" reports an error and
                // returns before onAdInit, so no load starts.
                if (ids.length == 3) {
                    unitId = ids[2];
                } else {
                    adsListener.onAdError(adData, "adId is error! " + adId, null);
                    return;
                }
            }
            adsListener.onAdInit(adData);
            preloadInterstitial();
        } catch (Exception e) {
            DLog.e("loadAd error", e);
            adsListener.onAdError(adData, "loadAd error", e);
        }
    }

    private void preloadInterstitial() {
        // The handler and its unit_id map are built only once, so a later change of unitId does
        // not reach the existing handler; repeat loads just preload again.
        if (interstitialHandler == null) {
            Map<String, Object> interstitialProperties = new HashMap<>(1);
            interstitialProperties.put("unit_id", unitId);
            interstitialHandler = new MTGInterstitialHandler(AppStart.mApp, interstitialProperties);
            interstitialHandler.setInterstitialListener(createInterstitialListener());
        }
        interstitialHandler.preload();
        // Reported once preload is called; the outcome comes back later through the listener.
        adsListener.onAdStartLoad(adData);
    }

    private InterstitialListener createInterstitialListener() {
        return new InterstitialListener() {

            @Override
            public void onInterstitialLoadSuccess() {
                // Only this callback sets ready to true, and isReady returns that value.
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            /**
             * the function is called when load Interstitial failed.
             */
            @Override
            public void onInterstitialLoadFail(String errorMsg) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, errorMsg, null);
            }

            /**
             * the function is called when show is successful.
             */
            @Override
            public void onInterstitialShowSuccess() {
                adsListener.onAdShow(adData);
            }

            /**
             * the function is called when show is failed.
             */
            @Override
            public void onInterstitialShowFail(String errorMsg) {
                // A failed show also clears ready, so isReady stays false until the next load
                // success.
                loading = false;
                ready = false;
                adsListener.onAdError(adData, errorMsg, null);
            }

            /**
             * the function is called when Interstitial is closed.
             */
            @Override
            public void onInterstitialClosed() {
                // Closing clears ready but leaves loading untouched.
                ready = false;
                adsListener.onAdClosed(adData);
            }

            /**
             * the function is called when Interstitial is clicked.
             */
            @Override
            public void onInterstitialAdClick() {
                adsListener.onAdClicked(adData);
            }

        };
    }

    @Override
    public void show(String page) {
        if (interstitialHandler != null) {
            // The page is stored on adData before show, so the show, click and close callbacks
            // report it.
            adData.page = page;
            interstitialHandler.show();
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public String getName() {
        return "mobvista";
    }
}
