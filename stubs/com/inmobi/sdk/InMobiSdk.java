// Stand-in for the InMobi SDK (not the real library).
package com.inmobi.sdk;

public class InMobiSdk {
	/** Set by a test to make interstitial loads fail. */
	public static boolean failLoads;
	/** Set by a test: a shown ad is closed before its reward is unlocked. */
	public static boolean closeEarly;

	public static String getVersion() {
		return "7.2.6";
	}
}
