/*
 * Provides one entry point that detects which analytics SDKs are present and forwards lifecycle,
 * purchase and id calls only to those found. initSDK must run first, because it sets the enabled
 * flags that the other methods read; until then the flags are false and those calls do nothing.
 * Facebook availability is checked only inside initSDK and is not kept. Umeng start-up in onCreate
 * can be deferred until the user consents or falls outside the EEA.
 */
package com.sellevio.utils.data.analysis;

import android.app.Activity;
import android.content.Context;

import com.sellevio.utils.data.analysis.platform.AdjustPla;
import com.sellevio.utils.data.analysis.platform.FacebookPla;
import com.sellevio.utils.data.analysis.platform.GameAnalyticsPla;
import com.sellevio.utils.data.analysis.platform.UmengPla;
import com.sellevio.utils.data.modle.AdjustPurchaseData;
import com.sellevio.utils.data.utils.GDPR;
import com.sellevio.utils.plugin.BaseAgent;
import com.sellevio.utils.plugin.GDPRListener;
import com.sellevio.utils.plugin.ISEUListener;

/**
 * 统计分析工具, 将现有的第三方统计SDK统一入口
 * 现有包括 adjust, 友盟, facebook, game analytics
 */
public class PlatformManager {

    /**
     * Public and set by initSDK; read by getAdjustAdId and visible to other classes.
     */
    public static boolean adjustEnabled = false;

    protected static boolean adjustPurchaseEnabled = false;
    protected static boolean umengEnabled = false;
    protected static boolean gameAnalyticsEnabled = false;

    /**
     * Ensures Umeng GDPR setup runs at most once, even if onCreate is called repeatedly.
     */
    private static boolean umengGdprHandled = false;


    /**
     * Detection uses class presence only; each SDK found also gets its application-level start-up
     * here.
     */
    public static void initSDK() {

        adjustEnabled = isSdkAvailable("adjust");
        adjustPurchaseEnabled = isSdkAvailable("adjust_purchase");
        umengEnabled = isSdkAvailable("umeng");
        gameAnalyticsEnabled = isSdkAvailable("game_analytics");

        if (umengEnabled) {
            UmengPla.applicationOnCreate();
        }
        if (isSdkAvailable("facebook_analytics")) {
            FacebookPla.applicationOnCreate();
        }
        if (adjustEnabled) {
            AdjustPla.applicationOnCreate();
        }
    }

    public static void initUmAnalytics(int type) {
        if (umengEnabled) {
            UmengPla.setAnalyType(type);
        }
    }

    /**
     * The value is dropped when Game Analytics was not detected, including when this runs before
     * initSDK.
     */
    public static void initGaAnalySwitch(boolean analySwitch) {
        if (gameAnalyticsEnabled) {
            GameAnalyticsPla.analySwitch = analySwitch;
        }
    }

    public static void onCreate(final Context context) {
        //Umeng
        initUmengWithGdpr(context);
        //Adjust
        if (adjustPurchaseEnabled) {
            AdjustPurchaseCheck.onCreate();
        }
        //Game Analytics
        if (gameAnalyticsEnabled) {
            // A non-Activity context falls back to BaseAgent.currentActivity.
            if (context instanceof Activity) {
                GameAnalyticsPla.initSDK((Activity) context);
            } else {
                GameAnalyticsPla.initSDK(BaseAgent.currentActivity);
            }
        }
    }

    /**
     * 初始化友盟；用户未同意隐私政策时，等待同意或非欧盟结果后再初始化
     */
    private static void initUmengWithGdpr(final Context context) {
        if (!umengEnabled || umengGdprHandled) {
            return;
        }
        // When the policy is not agreed, Umeng starts only through a listener: an iseu result of
        // 0, or agree, calls both onCreate and onResume. Disagree leaves Umeng uninitialised.
        if (GDPR.disagreePolicy()) {
            BaseAgent.setIseuListener(new ISEUListener() {
                @Override
                public void iseu(int requestLocationInEeaOrUnknown) {
                    if (requestLocationInEeaOrUnknown == 0) {
                        UmengPla.onCreate(context);
                        UmengPla.onResume(context);
                    }
                }
            });
            BaseAgent.setGDPRListener(new GDPRListener() {
                @Override
                public void agree() {
                    UmengPla.onCreate(context);
                    UmengPla.onResume(context);
                }

                @Override
                public void disagree() {

                }
            });
        } else {
            UmengPla.onCreate(context);
        }
        // Set even when start-up is deferred, so later calls do not register the listeners again.
        umengGdprHandled = true;
    }

    public static void onResume(final Context context) {
        if (umengEnabled) {
            UmengPla.onResume(context);
        }
    }

    public static void onPause(final Context context) {
        if (umengEnabled) {
            UmengPla.onPause(context);
        }
    }

    public static void onExit(final Context context) {
        if (umengEnabled) {
            UmengPla.onExit(context);
        }
    }

    public static void verifyPurchase(AdjustPurchaseData data, PurchaseCallBack callBack) {
        if (adjustPurchaseEnabled) {
            AdjustPurchaseCheck.verifyPurchase(data, callBack);
        }
    }

    /**
     * Unknown names fall through to default and report false.
     */
    private static boolean isSdkAvailable(String sdkName) {
        boolean available = false;
        switch (sdkName) {
            case "umeng":
                available = isClassPresent("com.umeng.analytics.game.UMGameAgent");
                break;
            case "facebook_analytics":
                available = isClassPresent("com.facebook.appevents.AppEventsLogger");
                break;
            case "adjust":
                available = isClassPresent("com.adjust.sdk.Adjust");
                break;
            case "adjust_purchase":
                available = isClassPresent("com.adjust.sdk.purchase.AdjustPurchase");
                break;
            case "game_analytics":
                available = isClassPresent("com.gameanalytics.sdk.GameAnalytics");
                break;
            default:
                break;
        }

        return available;
    }

    /**
     * Only ClassNotFoundException is caught; other loading or initialisation errors from
     * Class.forName propagate to the caller.
     */
    private static boolean isClassPresent(String classPath) {
        try {
            Class.forName(classPath);
            return true;
        } catch (ClassNotFoundException e) {

        }
        return false;
    }

    /**
     * Returns an empty string when Adjust was not detected or initSDK has not run.
     */
    public static String getAdjustAdId() {
        String adjustAdid = "";
        if (adjustEnabled) {
            adjustAdid = AdjustPla.getUserId();
        }
        return adjustAdid;
    }

}
