/*
 * Wraps an InMobi interstitial as a rewarded video adapter. loadAd takes a numeric placement from
 * the ad id, builds the interstitial on the current activity with the listener below, and starts
 * loading. The listener's callbacks then set the inherited ready and loading flags and pass each
 * event to adsListener with adData. show acts only when ready. Before calling the SDK it clears
 * ready and the reward flag, so a reward counts only for the display that follows.
 */
package com.sellevio.utils.nads.ad.inmobi;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.sellevio.utils.nads.ad.VideoAdAdapter;
import com.sellevio.utils.plugin.BaseAgent;
import com.sellevio.utils.utils.DLog;

import java.util.Map;

public class InMoBiAdVideo extends VideoAdAdapter {

    private String placementId;
    private final String logTag = "InMoBiAdVideo";
    /**
     * Set by onRewardsUnlocked and cleared by each show, so it only speaks for the current
     * display.
     */
    private boolean rewardsUnlocked;

    /**
     * This one listener instance is passed to every interstitial that loadAd builds, so all their
     * callbacks update this adapter's flags.
     */
    private InterstitialAdEventListener adEventListener = new InterstitialAdEventListener() {

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
            if (DLog.isDebug()) {
                DLog.d(logTag + " onAdLoadSucceeded");

            }
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            ready = false;
            loading = false;
            // The error text is only logged; the listener gets onAdNoFound without it.
            String error = InMoBiAdSdk.getErrorMsg(inMobiAdRequestStatus);
            adsListener.onAdNoFound(adData);
            if (DLog.isDebug()) {
                DLog.d(logTag + " onAdLoadFailed,error:" + error);
            }
        }

        @Override
        public void onAdReceived(InMobiInterstitial inMobiInterstitial) {

            // Only loading is cleared here; ready waits for onAdLoadSucceeded.
            loading = false;
            if (DLog.isDebug()) {
                DLog.d(logTag + " onAdReceived");
            }
        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            if (DLog.isDebug()) {
                DLog.d(logTag + " onAdWillDisplay");

            }
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
            if (DLog.isDebug()) {
                DLog.d(logTag + " onAdDisplayed");
            }
            adsListener.onAdShow(adData);
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            if (DLog.isDebug()) {
                DLog.d(logTag + " onAdDisplayFailed");
            }
            // ready is cleared so isReady reports false until the next successful load.
            loading = false;
            ready = false;
            adsListener.onAdError(adData, logTag + ",error:" + "  on Ad  Show Failed!", null);
        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {

            if (DLog.isDebug()) {
                DLog.d(logTag + " onAdDismissed");

            }
            loading = false;
            ready = false;
            // The reward is reported on dismissal, before onAdClosed, and only when needRewarded
            // is set and onRewardsUnlocked came first.
            if (needRewarded && rewardsUnlocked) {
                adsListener.onRewarded(adData);
            }
            adsListener.onAdClosed(adData);
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            if (DLog.isDebug()) {
                DLog.d(logTag + " onUserLeftApplication");
            }
            // Leaving the app clears both flags but sends no event to adsListener.
            loading = false;
            ready = false;
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            if (DLog.isDebug()) {
                DLog.d(logTag + " onRewardsUnlocked");

            }
            rewardsUnlocked = true;
        }

        @Override
        public void onRequestPayloadCreated(byte[] bytes) {
            if (DLog.isDebug()) {
                DLog.d(logTag + " onRequestPayloadCreated");
            }
        }

        @Override
        public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
            if (DLog.isDebug()) {
                DLog.d(logTag + " onRequestPayloadCreationFailed");
            }
        }
    };

    private InMobiInterstitial interstitialAd;

    @Override
    public void loadAd() {
        try {
            // Without a current activity no new interstitial is built, and one from an earlier
            // load, if any, is loaded again.
            if (BaseAgent.currentActivity != null) {
                // the placement id is the part after the first '_' of the ad id
                String[] ids = adData.adId.split("_");
                // For example an ad id "a_1234" gives placement 1234. If the id has no second
                // part, placementId keeps its earlier value, which is null on the first load.
                // Long.parseLong then throws, so the catch reports onAdError and onAdStartLoad is
                // not sent.
                if (ids.length >= 2) {
                    placementId = ids[1];
                }

                long placementIdLong = Long.parseLong(placementId);
                interstitialAd = new InMobiInterstitial(BaseAgent.currentActivity,
                        placementIdLong,
                        adEventListener);
            }

            // onAdStartLoad is sent even when no interstitial exists yet; in that case no load
            // follows and no further callback arrives.
            adsListener.onAdStartLoad(adData);
            if (interstitialAd != null) {
                loading = true;
                interstitialAd.load();
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, logTag + " start load,error", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            if (ready && interstitialAd != null) {
                adData.page = page;
                // Both flags are cleared before the SDK call, so a second show cannot start the
                // same ad and an older unlock cannot reward this display.
                ready = false;
                rewardsUnlocked = false;
                interstitialAd.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, logTag + " show video error", e);
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public String getName() {
        return "inmobi";
    }
}
