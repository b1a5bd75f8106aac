/*
 * Adapts the Mintegral rewarded video handler to VideoAdAdapter. loadAd parses the unit id from
 * adId and reports init. On first use it builds the handler on the current activity and registers
 * a connectivity receiver, then it loads. show clears ready and plays the video under a reward id.
 * The listener maps SDK events to adsListener calls, and onAdClose grants the reward only for a
 * fully watched view when needRewarded is set.
 */
package com.sellevio.utils.nads.ad.mobvista;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.sellevio.utils.ads.common.Constant;
import com.sellevio.utils.nads.ad.VideoAdAdapter;
import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.plugin.BaseAgent;
import com.sellevio.utils.utils.DLog;
import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.mintegral.msdk.videocommon.download.NetStateOnReceive;

public class MobvistaVideo extends VideoAdAdapter {

    private String unitId;

    private MTGRewardVideoHandler rewardVideoHandler = null;

    @Override
    public void loadAd() {
        adId = adData.adId;
        // Parsing is outside the try block, so exceptions raised here reach the caller.
        if (!TextUtils.isEmpty(adId)) {
            String[] ids = adId.split("_");
            if (ids.length == 3) {
                unitId = ids[2];
            } else {
                // Unlike the interstitial adapter, a malformed id is only logged: adsListener
                // receives neither init nor an error.
                DLog.e("adId is  error " + adId);
                return;
            }
        }
        adsListener.onAdInit(adData);

        try {
            if (rewardVideoHandler == null) {
                // This is a static SDK flag, so it applies to the whole process, not only to this
                // handler.
                MIntegralConstans.IS_DOWANLOAD_FINSH_PLAY = true; // play only once the video has finished downloading
                // The handler is tied to the activity that is current at the first load and is
                // reused by all later loads.
                rewardVideoHandler = new MTGRewardVideoHandler(BaseAgent.currentActivity, unitId);
                // The SDK's NetStateOnReceive is registered on the application context for
                // connectivity changes, once per handler creation.
                NetStateOnReceive receiver = new NetStateOnReceive();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                AppStart.mApp.registerReceiver(receiver, filter);
                rewardVideoHandler.setRewardVideoListener(createRewardVideoListener());
            }
            rewardVideoHandler.load();
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            DLog.e("loadAd error" , e);
            adsListener.onAdError(adData, "loadAd error", e);
        }
    }

    @Override
    public void show(String page) {
        if (rewardVideoHandler != null) {
            adData.page = page;
            // ready is cleared before playback, so isReady returns false while the video is
            // running; a failed show and closing also keep it false.
            ready = false;
            // With no configured reward id, the video is shown with the fixed reward name "Virtual
            // Item" and amount "1".
            if (TextUtils.isEmpty(Constant.mobvistaRewardID)) {
                rewardVideoHandler.show("Virtual Item", "1");
            } else {
                rewardVideoHandler.show(Constant.mobvistaRewardID);
            }
        }
    }

    private RewardVideoListener createRewardVideoListener() {
        return new RewardVideoListener() {

            /**
             * video load success
             */
            @Override
            public void onVideoLoadSuccess(String unitId) {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            /**
             * video load failed
             */
            @Override
            public void onVideoLoadFail(String errorMsg) {
                ready = false;
                loading = false;
                // A failed load is reported as onAdNoFound, not onAdError, unlike a failed show.
                adsListener.onAdNoFound(adData);
            }

            /**
             * the function is called when show is failed.
             */
            @Override
            public void onShowFail(String errorMsg) {
                loading = false;
                ready = false;
                adsListener.onAdError(adData, errorMsg, null);
            }

            /**
             * the function is called when show is successful.
             */
            @Override
            public void onAdShow() {
                adsListener.onAdShow(adData);
            }

            /**
             * the function is called when the ad is closed
             */
            @Override
            public void onAdClose(boolean isCompleteView, String unitId, float rewardAmount) {
                // The reward needs both needRewarded and a complete view, and rewardAmount is
                // ignored. onRewarded fires before onAdClosed.
                if (needRewarded && isCompleteView) {
                    adsListener.onRewarded(adData);
                }
                adsListener.onAdClosed(adData);

                loading = false;
                ready = false;
            }

            /**
             * the function is called when ad is clicked.
             */
            @Override
            public void onVideoAdClicked(String unitId) {
                adsListener.onAdClicked(adData);
            }

        };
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
