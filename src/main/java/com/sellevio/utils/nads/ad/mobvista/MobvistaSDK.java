/*
 * Starts the Mintegral SDK. It first passes the user's privacy consent and then calls init with
 * the app id and key from AdConfigService, but only if both are present. Any failure, including
 * SDK classes that are absent at runtime, goes to AdManager's adsListener as an ad error and is
 * not thrown.
 */
package com.sellevio.utils.nads.ad.mobvista;

import android.text.TextUtils;

import com.sellevio.utils.ads.model.AdBase;
import com.sellevio.utils.nads.AdManager;
import com.sellevio.utils.nads.service.AdConfigService;
import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.plugin.Constant;
import com.sellevio.utils.utils.DLog;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.Map;

public class MobvistaSDK {

    public static void initAd() {
        try {
            MIntegralSDK mIntegralSDK = MIntegralSDKFactory.getMIntegralSDK();

            // Consent is passed as 1 when the user agreed and 0 otherwise, and it is always set
            // before init.
            if (Constant.agreePolicy) {
                mIntegralSDK.setUserPrivateInfoType(AppStart.mApp, "authority_all_info", 1);
            } else {
                mIntegralSDK.setUserPrivateInfoType(AppStart.mApp, "authority_all_info", 0);
            }

            String mobvistaAppId = AdConfigService.getInstance().mobvistaAppId;
            String mobvistaAppKey = AdConfigService.getInstance().mobvistaAppKey;

            if (DLog.isDebug()) {
                // Logs the app id but only whether the key is set, never the key itself.
                DLog.d("MobvistaSDK", "initAd", "mobvista", null, null, "mobvistaAppId =  " + mobvistaAppId + " mobvistaAppKey set = " + !TextUtils.isEmpty(mobvistaAppKey));
            }

            // If either value is empty, init is skipped without any callback.
            if (!TextUtils.isEmpty(mobvistaAppId) && !TextUtils.isEmpty(mobvistaAppKey)) {
                Map<String, String> sdkMap = mIntegralSDK.getMTGConfigurationMap(mobvistaAppId, mobvistaAppKey);
                mIntegralSDK.init(sdkMap, AppStart.mApp);
                if (DLog.isDebug()) {
                    DLog.d("MobVistaSDK", "onAdInit", "mobvista", null, null, "init ad");
                }
            }
        } catch (Exception e) {
            // The error is reported under a placeholder AdBase named "mobvista" with id "app_id",
            // since no real ad is involved.
            AdManager.getInstance().adsListener.onAdError(new AdBase("mobvista", "app_id"), "mobvista sdk not found,if not use mobvista, please ignore!", e);
        } catch (NoClassDefFoundError e) {
            AdManager.getInstance().adsListener.onAdError(new AdBase("mobvista", "app_id"), "mobvista sdk not found,if not use mobvista, please ignore!", null);
        }
    }
}
