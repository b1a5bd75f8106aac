package com.sellevio.utils.ads.model;

/**
 * One ad of a network: its network name, type (banner, interstitial, native, video, offer), ad id
 * and the page it was last shown on.
 */
public class AdBase {
	public String name;
	public String type;
	public String adId;
	public String page;

	public AdBase(String name, String type) {
		this.name = name;
		this.type = type;
	}
}
