// Stand-in for the Facebook Audience Network build constants (not the real library): the version
// NGAdsAgent checks by name.
package com.facebook.ads;

public final class BuildConfig {
	public static final String VERSION_NAME = "5.3.0";
}
