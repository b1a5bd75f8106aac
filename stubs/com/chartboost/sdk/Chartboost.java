// Stand-in for the Chartboost SDK (not the real library): only its version.
package com.chartboost.sdk;

public class Chartboost {
	public static String getSDKVersion() {
		return "7.3.1";
	}
}
