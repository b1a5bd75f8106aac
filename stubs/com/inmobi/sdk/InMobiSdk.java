// Stand-in for the InMobi SDK (not the real library).
package com.inmobi.sdk;

public class InMobiSdk {
	/** Set by a test to make interstitial loads fail. */
	public static boolean failLoads;

	public static String getVersion() {
		return "7.2.6";
	}
}
