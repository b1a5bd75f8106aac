package com.sellevio.utils.nads.ad.fbidding;

import com.sellevio.utils.nads.ad.facebook.FacebookBanner;

/**
 * The Facebook banner won through bidding.
 */
public class FbiddingBanner extends FacebookBanner {
	@Override
	public String getName() {
		return "fbidding";
	}
}
