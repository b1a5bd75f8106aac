package com.sellevio.utils.nads.manager;

import com.sellevio.utils.nads.AdManager;

/**
 * The network offer wall and the currency its completed offer videos earn (kept in memory).
 */
public class OfferWallManager {
	private static final OfferWallManager INSTANCE = new OfferWallManager();
	private int offerVideoReward;
	private int currencyBalance;

	public static OfferWallManager getInstance() {
		return INSTANCE;
	}

	public boolean hasOfferVideo(String page) {
		return AdManager.getInstance().hasOfferVideo(page);
	}

	public void showOfferVideo(String page) {
		AdManager.getInstance().showOfferVideo(page);
	}

	/**
	 * @param reward the currency one completed offer video earns
	 */
	public void setTJOfferVideoReward(int reward) {
		offerVideoReward = reward;
	}

	public int getCurrencyBalance() {
		return currencyBalance;
	}

	/**
	 * Credits a completed offer video.
	 */
	public void onOfferVideoEnd() {
		currencyBalance += offerVideoReward;
	}
}
