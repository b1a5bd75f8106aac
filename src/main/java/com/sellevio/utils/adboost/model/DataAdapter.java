package com.sellevio.utils.adboost.model;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.utils.LocalUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks campaigns for the self ads; a campaign is available while its app is not installed.
 */
public class DataAdapter {

	/**
	 * @return true when the config lets adtype show and a campaign is available
	 */
	public static boolean hasSelfAd(String adtype, String page) {
		return AdConfig.getInstance().canShowSelfAd(adtype, page) && !available(Campaign.getSelfData()).isEmpty();
	}

	/**
	 * @return a random available campaign with page set, or null when hasSelfAd is false
	 */
	public static SelfAdData getSelfAd(String adtype, String page) {
		if (!hasSelfAd(adtype, page)) {
			return null;
		}
		SelfAdData data = pickSelfAd();
		data.page = page;
		return data;
	}

	/**
	 * @return a random available campaign whatever the config's weights, or null
	 */
	public static SelfAdData pickSelfAd() {
		List<SelfAdData> ads = available(Campaign.getSelfData());
		return ads.isEmpty() ? null : ads.get(LocalUtils.getRandomNumber(ads.size()));
	}

	/**
	 * @return the available campaigns of the offer wall adTaskType, in config order
	 */
	public static List<SelfAdData> getOffer(int adTaskType) {
		List<SelfAdData> offers = new ArrayList<SelfAdData>();
		for (SelfAdData data : available(Campaign.getSelfData())) {
			if (data.ad_task_type == adTaskType) {
				offers.add(data);
			}
		}
		return offers;
	}

	/**
	 * @return the first available push campaign, or null
	 */
	public static SelfAdData getPushAd() {
		List<SelfAdData> ads = available(Campaign.getPushData());
		return ads.isEmpty() ? null : ads.get(0);
	}

	private static List<SelfAdData> available(List<SelfAdData> campaigns) {
		List<SelfAdData> ads = new ArrayList<SelfAdData>();
		for (SelfAdData data : campaigns) {
			if (!TextUtils.isEmpty(data.pkgname) && !installed(data.pkgname)) {
				ads.add(data);
			}
		}
		return ads;
	}

	private static boolean installed(String pkg) {
		try {
			AppStart.mApp.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
