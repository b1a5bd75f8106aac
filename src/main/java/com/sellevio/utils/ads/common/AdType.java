package com.sellevio.utils.ads.common;

/**
 * The keys of the ad types in the type-keyed maps: the hash of the type name.
 */
public class AdType {
	public static final int TYPE_BANNER_HASH = "banner".hashCode();
	public static final int TYPE_INTERSTITIAL_HASH = "interstitial".hashCode();
}
