// Stand-in for IronSource's utilities (not the real library).
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
	public static String getSDKVersion() {
		return "6.8.0.1";
	}
}
