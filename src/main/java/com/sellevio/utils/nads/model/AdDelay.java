package com.sellevio.utils.nads.model;

import org.json.JSONObject;

/**
 * The app config's adtype_ctrl.ad_delay: per network name (or "default"), whether its interstitial
 * shows before a gap ("before") and its delay in ms after it ("delay").
 */
public class AdDelay {
	private final JSONObject delays;

	public AdDelay(JSONObject delays) {
		this.delays = delays;
	}

	public boolean hasBefore(String name) {
		JSONObject entry = delays.optJSONObject(name);
		return entry != null && entry.optBoolean("before");
	}

	/**
	 * @return the delay in ms, -1 when none is set for the network
	 */
	public int getDelayTime(String name) {
		JSONObject entry = delays.optJSONObject(name);
		return entry == null ? -1 : entry.optInt("delay", -1);
	}
}
