/*
 * Adapts an IronSource demand-only rewarded video to VideoAdAdapter. It sends no load request of
 * its own. loadAd makes sure the SDK is started and reports success at once when the instance is
 * already available; otherwise success arrives later through the availability callback in
 * IronSourceSDK. show plays the instance taken from adData.adId, falling back to instance "0".
 */
package com.sellevio.utils.nads.ad.ironsource;

import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.sellevio.utils.ads.model.AdBase;
import com.sellevio.utils.nads.ad.VideoAdAdapter;
import com.sellevio.utils.utils.DLog;

public class IronSourceVideo extends VideoAdAdapter {

    @Override
    public void loadAd() {
        try {
            if (!IronSourceSDK.ironSourceInitialized) {
                IronSourceSDK.initAd();
            }
            adsListener.onAdStartLoad(adData);
            // adData.adId is passed as the page argument, which isReady ignores. The check reads
            // the instance from adData itself and may replace adData before the success event is
            // sent.
            if (isReady(adData.adId)) {
                adsListener.onAdLoadSucceeded(adData);
                loading = false;
            }
        } catch (Exception e) {
            // loading is cleared so a thrown error does not leave the adapter marked as loading.
            loading = false;
            DLog.e("IronSource video loadAd error", e);
            adsListener.onAdError(adData, "IronSource video loadAd error", e);
        }
    }

    @Deprecated
    @Override
    public boolean isReady() {
        // This form reports false; readiness is only checked through isReady(String).
        return false;
    }

    @Override
    public boolean isReady(String page) {
        boolean ready = false;
        try {
            // The instance comes from adData, not from the page argument. When available, adData
            // is swapped for the configured ad of that instance.
            String instanceId = IronSourceSDK.extractInstanceId(adData.adId);
            if (!TextUtils.isEmpty(instanceId)) {
                ready = IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId);
                if (ready) {
                    AdBase ad = IronSourceSDK.getAdData("video", instanceId);
                    if (ad != null) {
                        adData = ad;
                    }
                }
            } else {
                // When no instance id is found, the availability of instance "0" is reported and
                // adData is kept as it is.
                ready = IronSource.isISDemandOnlyRewardedVideoAvailable("0");
                if (DLog.isDebug()) {
                    DLog.d("Ironsrc video isReady: instanceId is null, will use default instanceId 0");
                }
            }
        } catch (Exception e) {
            DLog.e("Ironsrc video ready error", e);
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
            adData.page = page;
            
            String instanceId = IronSourceSDK.extractInstanceId(adData.adId);
            if (DLog.isDebug()) {
                DLog.d("NGAds_Ironsrc_video_show_instanceId: " + instanceId);
            }
            if (!TextUtils.isEmpty(instanceId)) {
                IronSource.showISDemandOnlyRewardedVideo(instanceId);
            } else {
                IronSource.showISDemandOnlyRewardedVideo("0");
                if (DLog.isDebug()) {
                    DLog.d("NGAds_Ironsrc_video_show: instanceId is null, will use default instanceId 0");
                }
            }
        } catch (Exception e) {
            DLog.e("Ironsrc video show error", e);
            adsListener.onAdError(adData, "Ironsrc video show error", e);
        }
    }
}
