package com.sellevio.utils.ads.common;

/**
 * The game's ad settings, given through NGAdsAgent's setters.
 */
public class Constant {
	public static int nativeBackgroundColor;
	public static int screenDirection;
	public static String fbTestId;
	public static String admobTestId;
	public static String mobvistaRewardID;
	public static boolean checkVersionEnable;
	/** show the "switchin" interstitial when the game returns from a Home press */
	public static boolean homeShowInterstitial;
	public static boolean noActivity;
	public static boolean transparentNavBar;
	public static boolean fullscreenCtrl;
	public static boolean childDirected;
}
