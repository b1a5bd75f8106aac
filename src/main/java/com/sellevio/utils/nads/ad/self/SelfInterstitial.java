/*
 * Shared singleton interstitial adapter for the in-house ad module, built on the InterstitialAd
 * singleton. loadAd attaches the listener on first use, reports start and loads. show loads again
 * before showing. isReady calls loadAd first if needed and then asks
 * InterstitialAd.hasInterstitial, so it does not use the ready flag, which this listener never
 * sets.
 */
package com.sellevio.utils.nads.ad.self;

import com.sellevio.utils.adboost.InterstitialAd;
import com.sellevio.utils.adboost.listener.AdListener;
import com.sellevio.utils.nads.ad.InterstitialAdAdapter;
import com.sellevio.utils.nads.model.AdsData;
import com.sellevio.utils.utils.DLog;

public class SelfInterstitial extends InterstitialAdAdapter {

    private static SelfInterstitial instance = null;

    public static SelfInterstitial getInstance() {
        if (instance == null) {
            instance = new SelfInterstitial();
        }
        return instance;
    }

    private SelfInterstitial() {
        adData = new AdsData(getName(), "interstitial");
        adData.adId = getName();
    }

    private InterstitialAd interstitialAd;

    @Override
    public void loadAd() {
        if (interstitialAd == null) {
            // Init is reported and the listener is attached only on the first call; later calls
            // only report start and load.
            adsListener.onAdInit(adData);
            interstitialAd = InterstitialAd.getInstance();
            interstitialAd.setAdListener(createAdListener());
        }
        if (DLog.isDebug()) DLog.d("SelfInterstitial - loadAd()");
        // Here onAdStartLoad is reported before the load call, whereas the other adapters report
        // it after.
        adsListener.onAdStartLoad(adData);
        interstitialAd.loadAd();
    }

    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdShow() {
                // Only the show callback changes a flag: loading is cleared, and ready is never
                // touched.
                loading = false;
                adsListener.onAdShow(adData);
            }

            @Override
            public void onAdClosed() {
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdError(String message) {
                adsListener.onAdError(adData, message, null);
            }

            @Override
            public void onAdLoaded() {
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }
        };
    }

    @Override
    public void show(String page) {
        try {
            if (interstitialAd != null) {
                adData.page = page;
                // This reload goes straight to interstitialAd, so adsListener gets no
                // onAdStartLoad for it.
                interstitialAd.loadAd(); // 展示时再次拉取数据
                interstitialAd.show(page);
            }
        } catch (Exception e) {
            // A failure to show is only logged and is not reported through adsListener.
            DLog.e(e);
        }
    }

    @Override
    public boolean isReady() {
        // Calling isReady can trigger the first load, with its init and start callbacks;
        // hasInterstitial(null) checks without any placement.
        if (interstitialAd == null) loadAd();
        return InterstitialAd.hasInterstitial(null);
    }

    @Override
    public boolean isReady(String placeId) {
        if (interstitialAd == null) loadAd();
        // The same check for one placement id.
        return InterstitialAd.hasInterstitial(placeId);
    }

    @Override
    public String getName() {
        return "fineadboost";
    }

}
