// Stand-in for Mintegral's SDK factory (not the real library).
package com.mintegral.msdk.out;

import com.mintegral.msdk.MIntegralSDK;

public class MIntegralSDKFactory {
	private static MIntegralSDK sdk;

	public static synchronized MIntegralSDK getMIntegralSDK() {
		if (sdk == null) {
			sdk = new MIntegralSDK();
		}
		return sdk;
	}

	/** The reason a load fails now, or null when the SDK can serve. */
	static String loadError() {
		if (getMIntegralSDK().config == null) {
			return "sdk not initialized";
		}
		return MIntegralSDK.failLoads ? "no fill" : null;
	}
}
