package com.sellevio.utils.nads;

/**
 * Which ad networks' SDKs the game bundles.
 */
public class AdPlatform {

	/**
	 * @return true for the SDK's own ads (fineadboost) and when the SDK of the named network is on the
	 *         classpath; false for unknown names
	 */
	public static boolean isPlatformSdkIn(String platform) {
		String marker;
		switch (platform) {
			case "fineadboost":
				return true;
			case "facebook":
			case "fbidding":
				marker = "com.facebook.ads.AdView";
				break;
			case "inmobi":
				marker = "com.inmobi.sdk.InMobiSdk";
				break;
			case "ironsrc":
				marker = "com.ironsource.mediationsdk.IronSource";
				break;
			case "mobvista":
				marker = "com.mintegral.msdk.MIntegralSDK";
				break;
			case "tapjoy":
				marker = "com.tapjoy.Tapjoy";
				break;
			case "chartboost":
				marker = "com.chartboost.sdk.Chartboost";
				break;
			case "applovin":
				marker = "com.applovin.sdk.AppLovinSdk";
				break;
			case "unityads":
				marker = "com.unity3d.ads.UnityAds";
				break;
			case "vungle":
				marker = "com.vungle.warren.Vungle";
				break;
			case "admob":
				marker = "com.google.android.gms.ads.MobileAds";
				break;
			case "adcolony":
				marker = "com.adcolony.sdk.AdColony";
				break;
			case "appnext":
				marker = "com.appnext.base.Appnext";
				break;
			default:
				return false;
		}
		try {
			Class.forName(marker);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
