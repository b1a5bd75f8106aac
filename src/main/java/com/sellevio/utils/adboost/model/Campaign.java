/*
 * Two static lists hold the parsed campaigns: one for self ads and one for push ads. initFromJson
 * only clears both lists, while the init*Data methods append to them. They must therefore follow
 * initFromJson each time a config is applied, or entries from the previous config remain.
 * DataAdapter reads the lists through the package-private getters.
 */
package com.sellevio.utils.adboost.model;

import com.sellevio.utils.utils.JsonUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The campaigns of the app config: self ads ("campaign") and push ads ("push.campaign").
 */
public class Campaign {
	private static final List<SelfAdData> selfData = new ArrayList<SelfAdData>();
	private static final List<SelfAdData> pushData = new ArrayList<SelfAdData>();

	public static void initFromJson() {
		selfData.clear();
		pushData.clear();
	}

	public static void initPushSelfData(JSONArray campaigns) {
		parse(campaigns, pushData);
	}

	public static void initSelfNativeData(JSONArray campaigns) {
		parse(campaigns, selfData);
	}

	static List<SelfAdData> getSelfData() {
		return selfData;
	}

	static List<SelfAdData> getPushData() {
		return pushData;
	}

	private static void parse(JSONArray campaigns, List<SelfAdData> into) {
		// A null array adds nothing, and entries that parse to null are skipped.
		for (int i = 0; campaigns != null && i < campaigns.length(); i++) {
			SelfAdData data = JsonUtils.parseObject(campaigns.optString(i), SelfAdData.class);
			if (data != null) {
				into.add(data);
			}
		}
	}
}
