/*
 * Picks the full-screen ad for a gift slot, preferring a ready interstitial and falling back to a
 * rewarded video, with both checks asked of AdManager per page.
 */
package com.sellevio.utils.nads.manager;

import com.sellevio.utils.nads.AdManager;

/**
 * The interstitial gift: a ready interstitial, else a rewarded video.
 */
public class GiftManager {
	private static final GiftManager INSTANCE = new GiftManager();

	public static GiftManager getInstance() {
		return INSTANCE;
	}

	public boolean hasInterstitialGift(String page) {
		AdManager manager = AdManager.getInstance();
		return manager.getReadyAdAdapter("interstitial", page) != null
				|| manager.getReadyAdAdapter("video", page) != null;
	}

	public void showInterstitialGift(String page) {
		AdManager manager = AdManager.getInstance();
		if (manager.getReadyAdAdapter("interstitial", page) != null) {
			manager.showInterstitial(page);
		} else if (manager.getReadyAdAdapter("video", page) != null) {
			manager.showVideo(page, true);
		}
	}
}
