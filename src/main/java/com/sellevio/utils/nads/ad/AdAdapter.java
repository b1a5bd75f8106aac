package com.sellevio.utils.nads.ad;

import com.sellevio.utils.ads.AdListener;
import com.sellevio.utils.ads.model.AdBase;
import com.sellevio.utils.nads.AdManager;

/**
 * One ad network's ad of one type: loads it, tells whether it is ready, shows it and reports its
 * events to AdManager's listener.
 */
public abstract class AdAdapter {
	public AdBase adData;
	public AdListener adsListener = AdManager.getInstance().adsListener;
	public boolean ready;
	/** set by AdManager when it starts a load; the adapter clears it when the load ends */
	public boolean loading;
	protected String adId;

	public AdBase getAdData() {
		return adData;
	}

	public abstract void loadAd();

	public abstract boolean isReady();

	public boolean isReady(String page) {
		return isReady();
	}

	public abstract String getName();

	public void show(String page) {
		if (adData != null) {
			adData.page = page;
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
