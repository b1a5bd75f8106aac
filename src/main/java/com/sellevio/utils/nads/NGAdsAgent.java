/*
 * Exposes one static entry point through which a game drives ads, passing each call on to the
 * AdManager singleton or to the banner, gift and offer-wall managers. The host activity must
 * forward its lifecycle callbacks here, and initData should run first because it also triggers the
 * one-time SDK version check. onResume and onPause start and stop a HomeWatcher, and a Home press
 * recorded in a static flag lets the next onResume show a "switchin" interstitial. The
 * five-argument showInterstitial is called in pairs, first with startPos 1 and then with startPos
 * 2, and a static flag carries the decision from the first call to the second.
 */
package com.sellevio.utils.nads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.sellevio.utils.ads.AdListener;
import com.sellevio.utils.ads.common.AdType;
import com.sellevio.utils.ads.common.Constant;
import com.sellevio.utils.nads.ad.AdAdapter;
import com.sellevio.utils.nads.ad.facebook.FacebookBanner;
import com.sellevio.utils.nads.ad.fbidding.FbiddingBanner;
import com.sellevio.utils.nads.ad.unity.UnityAdSdk;
import com.sellevio.utils.nads.manager.BannerManager;
import com.sellevio.utils.nads.manager.GiftManager;
import com.sellevio.utils.nads.manager.OfferWallManager;
import com.sellevio.utils.nads.model.AdDelay;
import com.sellevio.utils.nads.model.AdsData;
import com.sellevio.utils.nads.service.AdConfigService;
import com.sellevio.utils.nads.view.HomeWatcher;
import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.plugin.BaseAgent;
import com.sellevio.utils.utils.ConditionUtils;
import com.sellevio.utils.utils.DLog;
import com.sellevio.utils.utils.SystemUtils;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;

public class NGAdsAgent {

    /**
     * Process-wide guard so that checkSdkVersions does its checks at most once, however many times
     * initData is called.
     */
    private static boolean versionChecked = false;

    /** ======================================================================== */
    /** Manager初始化 */
    /** ======================================================================== */

    public static void initData(Context context) {
        try {
            AdManager.getInstance().initData();
            // The version check runs only after AdManager.initData returns normally, so an
            // exception there skips it for this call.
            checkSdkVersions();
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * ========================================================================
     *                                  生命周期 不能省略!!!
     * ========================================================================
     */
    public static void onCreate(Activity activity) {
        AdManager.getInstance().onCreate(activity);
        // Clears any Home press recorded before this activity was created, so a new activity does
        // not start with a pending switch-in interstitial.
        homeInterstitialAllowed = false;
    }

    /**
     * Replaced on every onResume and stopped in onPause, so at most one watcher is active while
     * the activity is in the foreground.
     */
    private static HomeWatcher homeWatcher;
    /**
     * Set by the Home-press listener and consumed by onResume. It is true only while the next
     * resume may show a switch-in interstitial.
     */
    private static boolean homeInterstitialAllowed = false;
    public static void onResume(Activity activity) {
        try {
            AdManager.getInstance().onResume(activity);
            homeWatcher = new HomeWatcher(activity);
            // On Home press, the flag is set only when onShowMap is null or empty or has no
            // interstitial key, so a press made while an interstitial is already showing does not
            // queue another one.
            homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    // 按了Home键, 可以展示 home按钮 时的插屏广告
                    homeInterstitialAllowed = AdManager.getInstance().onShowMap == null
                            || AdManager.getInstance().onShowMap.size() == 0
                            || AdManager.getInstance().onShowMap.indexOfKey(AdType.TYPE_INTERSTITIAL_HASH) < 0;
                }
            });
            homeWatcher.startWatch();

            // A null exitAd counts as "exit not shown". The flag is cleared before the
            // show, so each Home press allows at most one switch-in interstitial.
            if ((AdManager.getInstance().exitAd != null ? !AdManager.getInstance().exitAd.hasShowExit() : true) && Constant.homeShowInterstitial && homeInterstitialAllowed) {
                homeInterstitialAllowed = false;
                // The interstitial is shown only when ConditionUtils.adCtrl returns false for the
                // interstitial type and the "switchin" page.
                if (!ConditionUtils.adCtrl("interstitial", "switchin", null)) {
                    if (DLog.isDebug())
                        DLog.d("NGAdsAdsAgent", "onResume", null,
                                "interstitial", "switchin", "interstitial page==>switch action==>show");
                    showInterstitial("switchin");
                }
            }
        } catch (Exception e) {
            DLog.e("AdsAgent onResume error==>", e);
        }
    }


    public static void onPause(Activity activity) {
        AdManager.getInstance().onPause(activity);

        // The null check covers an onPause with no earlier onResume. The listener is detached
        // before stopping so that a late Home event cannot change homeInterstitialAllowed.
        if (null != homeWatcher) {
            homeWatcher.setOnHomePressedListener(null);
            homeWatcher.stopWatch();
        }
    }
    public static void onStart(Activity activity) {
        AdManager.getInstance().onStart(activity);
    }
    public static void onStop(Activity activity) {
        AdManager.getInstance().onStop(activity);
    }
    public static void onDestroy(Activity activity) {
        AdManager.getInstance().onDestroy(activity);
    }
    public static boolean canBackPressed() {
        // Returns whatever AdManager decides; the caller uses it to choose whether to go ahead
        // with its own back handling.
        return AdManager.getInstance().canBackPressed();
    }
    public static void exitGame(Context context) {
        AdManager.getInstance().exitGame();
    }

    //Banner展示与状态检测
    public static boolean hasBanner(String page) {
        // The result comes from BannerManager alone, and page does not affect it.
        return BannerManager.getInstance().hasBanner();
    }
    public static void showBanner(Activity activity) {
        AdManager.getInstance().showBanner(activity);
    }
    public static void showBanner(Activity activity, int page) {
        AdManager.getInstance().showBanner(activity, page);
    }
    public static void hideBanner(Activity activity) {
        AdManager.getInstance().hideBanner();
    }


    //Interstitial展示与状态检测
    public static boolean hasInterstitial(String page) {
        return AdManager.getInstance().hasInterstitial(page);
    }

    public static void showInterstitial(String page) {
        AdManager.getInstance().showInterstitial(page);
    }

    public static void hideInterstitial() {
        AdManager.getInstance().hideInterstitial();
    }

    private static boolean interstitialGapSkipped = false;
    /**
     * With startPos 1 the call decides whether to show now: if interstitialHasCtl is true it sets
     * the skip flag and returns, and if hasBefore is true it sets the flag and shows at once;
     * otherwise it clears the flag and returns. With startPos 2 a set flag is cleared and the call
     * returns, so the ad appears at most once per pair. Otherwise it shows after a delay. When
     * getAdDelay is null or startPos is any other value, it shows after 0 ms.
     */
    public static void showInterstitial(final boolean isGap, final int startPos, int delayCtl, final String page, int distance) {
        if (DLog.isDebug())
            DLog.d("NGAdsAgent", "showInterstitial", null,
                    "interstitial", page, "intersitital isgap=" + isGap + ",startpos=" + startPos + ",page=" + page);

        final AdAdapter adapter = AdManager.getInstance().getReadyAdAdapter("interstitial", page);
        // With no ready adapter the call only asks AdManager to cache an interstitial. It returns
        // without showing anything and leaves interstitialGapSkipped unchanged.
        if (adapter == null) {
            if (DLog.isDebug())
                DLog.d("NGAdsAgent_show interstitial_Before_After_adAdapter is null!! Try cache!");
            AdManager.getInstance().cache("interstitial", "no ad");
        } else {
            int delayTime = 0;
            AdDelay delay = AdConfigService.getInstance().getAdDelay();
            if (delay != null) {
                if (startPos == 1) {
                    if (AdManager.getInstance().interstitialHasCtl(page, isGap)) {
                        interstitialGapSkipped = true;
                        return;
                    }
                    // The adapter's ad data name selects the delay entry, and "default" is used
                    // when the adapter has no ad data.
                    if (delay.hasBefore(adapter.getAdData() != null ? adapter.getAdData().name : "default")) {
                        interstitialGapSkipped = true;
                    } else {
                        interstitialGapSkipped = false;
                        return;
                    }
                } else if (startPos == 2) {
                    if (interstitialGapSkipped) {
                        interstitialGapSkipped = false;
                        return;
                    }
                    interstitialGapSkipped = false;
                    int configDelayTime = delay.getDelayTime(adapter.getAdData() != null ? adapter.getAdData().name : "default");
                    // -1 means no configured delay for this name. Example: a config of 1500 gives
                    // 1500 ms, while a config of -1 with delayCtl 800 gives 800 ms.
                    if(configDelayTime != -1)
                        delayTime = configDelayTime;
                    else
                        delayTime = delayCtl;
                    if (DLog.isDebug())
                        DLog.d("NGAdsAgent_showInterstitial_After_delayTime: " + delayTime);
                }
            }

            // The show always goes through BaseAgent.HANDLER, even with a delay of 0, so it runs
            // on that handler's thread after this call returns. Exceptions are caught inside the
            // Runnable because no caller remains on the stack to handle them.
            BaseAgent.HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdManager.getInstance().showBefAftInterstitial(adapter, page);
                    } catch (Exception e) {
                        DLog.e("showInterstitial e", e);
                    }
                }
            }, delayTime);
        }
    }

    //InterstitialGift
    public static void showInterstitialGift(String page) {
        try {
            GiftManager.getInstance().showInterstitialGift(page);
        } catch (Exception e) {
            DLog.e("AdsAgent showInterstitial error! with adListener", e);
        }
    }
    public static boolean hasInterstitialGift(String page) {
        // Only the gift check decides the return value.
        boolean hasAd = GiftManager.getInstance().hasInterstitialGift(page);
        if (!hasAd) {
            // These two calls run only when no gift is available, and their results are discarded.
            hasInterstitial(page);
            hasVideo(page);
        }
        return hasAd;
    }



    //Tapjoy
    public static boolean hasTapjoyOffer(String page) {
        // These Tapjoy methods go through AdManager, while the offer-wall methods below go through
        // OfferWallManager.
        return AdManager.getInstance().hasOfferVideo(page);
    }

    public static void showTapjoyOffer(String page) {
        AdManager.getInstance().showOfferVideo(page);
    }


    //OfferWall
    public static boolean hasOfferVideo(String page) {
        return OfferWallManager.getInstance().hasOfferVideo(page);
    }

    public static void showOfferVideo(final String page) {
        OfferWallManager.getInstance().showOfferVideo(page);
    }

    public static int getCurrencyBalance() {
        return OfferWallManager.getInstance().getCurrencyBalance();
    }

    public static void setTJOfferVideoReward(int tjOfferVideoReward) {
        OfferWallManager.getInstance().setTJOfferVideoReward(tjOfferVideoReward);
    }


    //RewardVideo
    public static boolean hasVideo(String page) {
        return AdManager.getInstance().hasVideo(page);
    }

    public static void showVideo(String page) {
        // Always passes true as the second argument, so callers of this wrapper cannot pick the
        // other branch of AdManager.showVideo.
        AdManager.getInstance().showVideo(page, true);
    }

    //Native展示与状态检测
    public static boolean hasNative(String page) {
        return AdManager.getInstance().hasNative(page);
    }

    public static boolean hasNative(int adType, String page) {
        // adType 1 checks native and 2 checks banner. Any other value returns false without asking
        // a manager.
        if (adType == 1) { //Native
            return hasNative(page);
        } else if (adType == 2) { //Banner
            return hasBanner(page);
        }
        return false;
    }

    public static void showNative(Activity activity, int positionX, int positionY, int width, int height, String page) {
        AdManager.getInstance().showNative(activity, positionX, positionY, width, height, page);
    }

    public static void showNative(ViewGroup parent, int index, String page) {
        AdManager.getInstance().showNative(parent, index, page);
    }

    public static void hideNative() {
        AdManager.getInstance().hideNative();
    }


    //广告状态回调类，用于页面相关的逻辑衔接
    public static void setAdListener(AdListener adListener) {
        AdManager.getInstance().setDevAdListener(adListener);
    }


    /** ======================================================================== */
    /** 参考项配置 */
    /** ======================================================================== */

    public static void setNativeBackgroundColor(int color) {
        // The setters in this block only write static configuration fields. A new value is seen by
        // whatever code reads that field next, not by work already done.
        Constant.nativeBackgroundColor = color;
    }
    public static void setFacebookTestId(String facebookTestId) {
        Constant.fbTestId = facebookTestId;
    }
    public static void setAdmobTestId(String admobTestId) {
        Constant.admobTestId = admobTestId;
    }
    public static void setVersionEnable(boolean versionEnable) {
        // Read by checkSdkVersions. Setting it to false before initData stops the version check
        // from running.
        Constant.checkVersionEnable = versionEnable;
    }
    public static void setLevel(int level) {
        com.sellevio.utils.plugin.Constant.gameLevel = level;
    }
    public static void setHomeShowInterstitial(boolean homeShowInterstitial) {
        Constant.homeShowInterstitial = homeShowInterstitial;
    }
    public static void setMobvistaRewardId(String mobvistaRewardID) {
        Constant.mobvistaRewardID = mobvistaRewardID;
    }
    public static void setScreenDirection(int screenDirection) {
        Constant.screenDirection = screenDirection;
    }
    public static void setNoActivity(boolean noActivity) {
        Constant.noActivity = noActivity;
    }
    public static void setTransparentNavBar(boolean transparentNavBar) {
        Constant.transparentNavBar = transparentNavBar;
    }
    public static void setFullScreenCtrl(boolean fullscreenCtrl) {
        Constant.fullscreenCtrl = fullscreenCtrl;
    }
    public static void setIsChildDirected(boolean childDirected) {
        Constant.childDirected = childDirected;
        // Besides the static field, the value is stored in AppStart.cache under "isChildDirected",
        // so it is kept beyond this in-memory flag.
        AppStart.cache.putBoolean("isChildDirected", childDirected);
    }

    //返回页面可以展示视频广告或是任务系统
    public static int hasVideoOrTask(String page) {
        // Returns the int from AdConfigService unchanged. This class gives its values no meaning.
        return AdConfigService.getInstance().hasVideoOrTask(page);
    }

    /**
     * 重置广告
     */
    public static void resetAd() {
        AdManager.getInstance().resetAd();
    }

    private static void checkSdkVersions() {
        // The flag is set before any platform is checked, so a check that throws is not retried on
        // a later initData. initData then logs the exception.
        if (Constant.checkVersionEnable && !versionChecked) {
            versionChecked = true;
            // Each platform is checked only when AdPlatform.isPlatformSdkIn reports it. The first
            // two checks pass a class and field name instead of a version string.
            if (AdPlatform.isPlatformSdkIn("facebook")) {
                AdManager.checkVersion("com.facebook.ads.BuildConfig", "VERSION_NAME", "5.3.0", "facebook");
            }
            if (AdPlatform.isPlatformSdkIn("unityads")) {
                AdManager.checkVersion("com.unity3d.ads.BuildConfig", "VERSION_NAME", "3.0.0", "unityads");
            }
            if (AdPlatform.isPlatformSdkIn("vungle")) {
                String vungleVersion = "6.4.8";
                AdManager.checkVersion(vungleVersion, "6.4.8", "vungle");
                DLog.d("平台：vungle 版本检测：版本是否一致..." + "Version:" + vungleVersion + " ---> " + "6.4.8");
            }
            if (AdPlatform.isPlatformSdkIn("admob")) {
                // The installed version is read as an integer from manifest meta-data and turned
                // into a string so it can be compared like the other versions.
                int admobVersion = SystemUtils.getMetaDataByInt("com.google.android.gms.version");
                AdManager.checkVersion(String.valueOf(admobVersion), "12451000", "admob");
                DLog.d("平台：admob 版本检测：版本是否一致..." + "Version:" + admobVersion + " ---> 12451000");
            }
            if (AdPlatform.isPlatformSdkIn("adcolony")) {
                String adcolonyVersion = "3.3.5";
                AdManager.checkVersion(adcolonyVersion, "3.3.5", "adcolony");
                DLog.d("平台：adcolony 版本检测：版本是否一致..." + "Version:" + adcolonyVersion + " ---> " + "3.3.5");
            }
            if (AdPlatform.isPlatformSdkIn("appnext")) {
                String appnextVersion = "2.4.3.472";
                AdManager.checkVersion(appnextVersion, "2.4.3.472", "appnext");
                DLog.d("平台：appnext 版本检测：版本是否一致..." + "Version:" + appnextVersion + " ---> " + "2.4.3.472");
            }
            if (AdPlatform.isPlatformSdkIn("inmobi")) {
                String inmobiVersion = InMobiSdk.getVersion();
                AdManager.checkVersion(inmobiVersion, "7.2.6", "inmobi");
                DLog.d("平台：inmobi 版本检测：版本是否一致..." + "Version:" + inmobiVersion + " ---> 7.2.6");
            }
            if (AdPlatform.isPlatformSdkIn("ironsrc")) {
                String ironsrcVersion = IronSourceUtils.getSDKVersion();
                AdManager.checkVersion(ironsrcVersion, "6.8.0.1", "ironsrc");
                DLog.d("平台：ironsrc 版本检测：版本是否一致..." + "Version:" + ironsrcVersion + " ---> 6.8.0.1");
            }
            if (AdPlatform.isPlatformSdkIn("mobvista")) {
                String mobvistaVersion = "8.13.0";
                AdManager.checkVersion(mobvistaVersion, "8.13.0", "mobvista");
                DLog.d("平台：mobvista 版本检测：版本是否一致..." + "Version:" + mobvistaVersion + " ---> " + "8.13.0");
            }
            if (AdPlatform.isPlatformSdkIn("tapjoy")) {
                String tapjoyVersion = Tapjoy.getVersion();
                AdManager.checkVersion(tapjoyVersion, "12.2.0", "tapjoy");
                DLog.d("平台：tapjoy 版本检测：版本是否一致..." + "Version:" + tapjoyVersion + " ---> 12.2.0");
            }
            if (AdPlatform.isPlatformSdkIn("chartboost")) {
                String chartboostVersion = Chartboost.getSDKVersion();
                AdManager.checkVersion(chartboostVersion, "7.3.1", "chartboost");
                DLog.d("平台：chartboost 版本检测：版本是否一致..." + "Version:" + chartboostVersion + " ---> 7.3.1");
            }
            if (AdPlatform.isPlatformSdkIn("applovin")) {
                String applovinVersion = AppLovinSdk.VERSION;
                AdManager.checkVersion(applovinVersion, "9.6.0", "applovin");
                DLog.d("平台：applovin 版本检测：版本是否一致..." + "Version:" + applovinVersion + " ---> 9.6.0");
            }
        }
    }

    public static void setUnityRewardedZoneId(@NonNull String zoneID) {
        // Stores the zone ID in a static field of UnityAdSdk, so it replaces any earlier value for
        // every later Unity rewarded request.
        UnityAdSdk.rewardedZoneID = zoneID;
    }

    public static void setUnityIntersZoneID(@NonNull String zoneID) {
        UnityAdSdk.interstitialZoneID = zoneID;
    }

    /**
     * Loads banners for each configured banner entry named "facebook" or "fbidding", using the
     * adapter AdManager has already created for it. Entries whose adapter is null are skipped, and
     * any exception ends the loop and is only printed.
     */
    public static void loadFbBanner() {
        try {
            if (AdPlatform.isPlatformSdkIn("facebook")) {
                ArrayList<AdsData> dataArray = AdConfigService.getInstance().allAdDatas.get(AdType.TYPE_BANNER_HASH);
                // A null list means no banner entries are configured, so nothing is loaded.
                if (dataArray != null) {
                    for (AdsData adsData : dataArray) {
                        if ("facebook".equals(adsData.name)) {
                            AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adsData);
                            if (null != adapter) {
                                ((FacebookBanner) adapter).loadAdBanner();
                            }
                        } else if ("fbidding".equals(adsData.name)) {
                            AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adsData);
                            if (null != adapter) {
                                ((FbiddingBanner) adapter).loadAdBanner();
                            }
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


}
