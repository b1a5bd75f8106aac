package com.sellevio.utils.nads.service;

import android.text.TextUtils;
import android.util.SparseArray;

import com.sellevio.utils.adboost.model.AdConfig;
import com.sellevio.utils.nads.AdManager;
import com.sellevio.utils.nads.model.AdDelay;
import com.sellevio.utils.nads.model.AdsData;
import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.utils.DLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The ad part of the app config "last_app_cfg": the networks ("adnets": [{"name", "type",
 * "ad_id"}], in priority order), adtype_ctrl.ad_delay, the networks' app keys ("app") and the
 * banner style.
 */
public class AdConfigService {
	private static final AdConfigService INSTANCE = new AdConfigService();
	public static int banner_style;
	/** the networks of each type, under the type's hash */
	public final SparseArray<ArrayList<AdsData>> allAdDatas = new SparseArray<ArrayList<AdsData>>();
	/** each network under (name + instance + type).hashCode(), the instance being its ad id's second "_" part */
	public final SparseArray<AdsData> adDatas_AdIds = new SparseArray<AdsData>();
	public String tapjoyAppKey;
	public String ironsourceAppKey;
	public String mobvistaAppId;
	public String mobvistaAppKey;
	private AdDelay adDelay;

	public static AdConfigService getInstance() {
		return INSTANCE;
	}

	/**
	 * Reads the stored app config; AdConfig must have parsed it first.
	 */
	public void initFromJson() {
		allAdDatas.clear();
		adDatas_AdIds.clear();
		adDelay = null;
		AdConfig config = AdConfig.getInstance();
		tapjoyAppKey = config.getAppParams("tapjoy_appkey");
		ironsourceAppKey = config.getAppParams("ironsrc_appkey");
		mobvistaAppId = config.getAppParams("mobvista_appid");
		mobvistaAppKey = config.getAppParams("mobvista_appkey");
		banner_style = config.banner_style;
		String cfg = AppStart.cache.getString("last_app_cfg");
		if (TextUtils.isEmpty(cfg)) {
			return;
		}
		try {
			JSONObject allInfo = new JSONObject(cfg);
			JSONArray nets = allInfo.optJSONArray("adnets");
			for (int i = 0; nets != null && i < nets.length(); i++) {
				JSONObject net = nets.getJSONObject(i);
				AdsData data = new AdsData(net.getString("name"), net.getString("type"));
				data.adId = net.optString("ad_id");
				ArrayList<AdsData> list = allAdDatas.get(data.type.hashCode());
				if (list == null) {
					list = new ArrayList<AdsData>();
					allAdDatas.put(data.type.hashCode(), list);
				}
				list.add(data);
				String[] ids = data.adId.split("_");
				adDatas_AdIds.put((data.name + (ids.length >= 2 ? ids[1] : "") + data.type).hashCode(), data);
			}
			JSONObject ctrlCfg = allInfo.optJSONObject("adtype_ctrl");
			if (ctrlCfg != null && ctrlCfg.has("ad_delay")) {
				adDelay = new AdDelay(ctrlCfg.getJSONObject("ad_delay"));
			}
		} catch (JSONException e) {
			DLog.e("ad config parse error", e);
		}
	}

	/**
	 * @return null when the config sets no ad_delay
	 */
	public AdDelay getAdDelay() {
		return adDelay;
	}

	/**
	 * @return 1 when a video is ready, else 2 when the config allows a task on the page, else 0
	 */
	public int hasVideoOrTask(String page) {
		if (AdManager.getInstance().hasVideo(page)) {
			return 1;
		}
		int task = AdConfig.getInstance().detectionSelfTask("video", page);
		return task == 1 || task == 2 ? 2 : 0;
	}
}
