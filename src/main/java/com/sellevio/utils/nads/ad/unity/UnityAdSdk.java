package com.sellevio.utils.nads.ad.unity;

/**
 * The Unity Ads zone ids the game sets.
 */
public class UnityAdSdk {
	public static String rewardedZoneID;
	public static String interstitialZoneID;
}
