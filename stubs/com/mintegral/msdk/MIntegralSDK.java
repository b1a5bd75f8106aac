// Stand-in for the Mintegral SDK (not the real library): keeps the settings it is given; its
// handlers serve ads only after init.
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
	/** Set by a test to make loads fail. */
	public static boolean failLoads;
	/** Set by a test: a shown video is closed before its end. */
	public static boolean closeEarly;
	/** The configuration given to init, null before. */
	public Map<String, String> config;
	/** The private-info authority last set, by key. */
	public final Map<String, Integer> privateInfo = new HashMap<String, Integer>();

	public void setUserPrivateInfoType(Context context, String key, int status) {
		privateInfo.put(key, status);
	}

	public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appId", appId);
		map.put("appKey", appKey);
		return map;
	}

	public void init(Map<String, String> config, Context context) {
		this.config = config;
	}
}
