package com.sellevio.utils.nads.manager;

import com.sellevio.utils.nads.AdManager;

/**
 * Banner availability.
 */
public class BannerManager {
	private static final BannerManager INSTANCE = new BannerManager();

	public static BannerManager getInstance() {
		return INSTANCE;
	}

	/**
	 * @return whether a banner is ready; if not, one is loaded
	 */
	public boolean hasBanner() {
		if (AdManager.getInstance().getReadyAdAdapter("banner", null) != null) {
			return true;
		}
		AdManager.getInstance().cache("banner", "no ad");
		return false;
	}
}
