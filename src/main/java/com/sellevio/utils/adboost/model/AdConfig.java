/*
 * Holds the process-wide ad control settings taken from the cached app config JSON and answers
 * placement questions from them. initFromJson reads the "last_app_cfg" cache entry, fills this
 * singleton's maps and condition lists, and hands parts of the JSON to Campaign, OptionPush and
 * Push. It also downloads a page template zip when the stored template version differs or the
 * unzip folder is missing. The query methods only read that state, so before initFromJson runs
 * they see the empty collections and zero values set at construction. Each condition lookup
 * evaluates every expression, keeps the entries for the requested ad type or "default", and takes
 * the one with the highest priority.
 */
package com.sellevio.utils.adboost.model;

import android.text.TextUtils;

import com.sellevio.utils.adboost.SelfConstant;
import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.plugin.Condition;
import com.sellevio.utils.plugin.Constant;
import com.sellevio.utils.utils.ConditionUtils;
import com.sellevio.utils.utils.DLog;
import com.sellevio.utils.utils.FileUtils;
import com.sellevio.utils.utils.LocalUtils;
import com.sellevio.utils.utils.SystemUtils;
import com.sellevio.utils.utils.http.Callback;
import com.sellevio.utils.utils.http.HttpClient;
import com.sellevio.utils.utils.http.Request;
import com.sellevio.utils.utils.http.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {

	/**
	 * Created eagerly; the private constructor keeps it the only instance.
	 */
	private final static AdConfig INSTANCE = new AdConfig();
	/**
	 * Filled from the followtask_count pairs as integers; cleared and refilled on each
	 * initFromJson that finds a followtask object.
	 */
	public final HashMap<String, Integer> taskCountMap = new HashMap<String, Integer>();
	/**
	 * Same as taskCountMap, but filled from the followtask_time pairs.
	 */
	public final HashMap<String, Integer> taskTimeMap = new HashMap<String, Integer>();

	private String pageTemplateUrl;
	private String pageTemplateVersion;
	/**
	 * Copied from adtype_ctrl on every parse; optInt gives 0 when the key is absent.
	 */
	public int backpressed_ctrl = 0;
	/**
	 * Maps an ad type to its gap text; getGapByType also reads the "default" key as a fallback.
	 */
	private HashMap<String, String> gapMap = new HashMap<String, String>(3);
	/**
	 * Holds ConditionWeight entries whose weight reads "hide:show"; pickWeighted casts each
	 * element to that type.
	 */
	private ArrayList<Condition> adWeights = new ArrayList<Condition>(2);
	/**
	 * Holds BoostCondition entries; detectionSelfTask and showSelfTask cast each element to that
	 * type.
	 */
	private ArrayList<Condition> boostConditions = new ArrayList<Condition>();
	private HashMap<String, String> offerTemplateMap = new HashMap<String, String>(2);
	private HashMap<String, String> appParams = new HashMap<String, String>(1);
	/**
	 * Becomes null when parseShowStyles returns null, which getConditionStyleByName checks for.
	 */
	private HashMap<String, ArrayList<ConditionStyle>> showStyleMap = new HashMap<String, ArrayList<ConditionStyle>>(2);
	/**
	 * Values above 3 are reset to 0; when the key is absent the previous value stays.
	 */
	public int launcher_style;
	public int banner_style;
	/**
	 * Defaults to 259200 (60*60*24*3, three days counted in seconds) when the config gives zero, a
	 * negative value or none.
	 */
	public int followtaskInterval;
	public String native_btn_color;

	private AdConfig() {
	}

	public static AdConfig getInstance() {
		return INSTANCE;
	}

	/**
	 * Does nothing when the cache entry is empty. An exception in any step is only logged and ends
	 * the remaining steps, so fields assigned before it keep their new values and later ones keep
	 * their old values.
	 */
	public static void initFromJson() {
		String strJson = AppStart.cache.getString("last_app_cfg");
		if (!TextUtils.isEmpty(strJson)) {
			try {
				AdConfig config = AdConfig.getInstance();
				// Runs before the JSON string is parsed, so it runs even when the string is not
				// valid JSON.
				Campaign.initFromJson();
				JSONObject allInfo = new JSONObject(strJson);
				if (allInfo.has("push")) {
					// Only called when a "push" key is present; it gets that object's "campaign"
					// array.
					Campaign.initPushSelfData(allInfo.optJSONObject("push").optJSONArray("campaign"));
				}
				Campaign.initSelfNativeData(allInfo.optJSONArray("campaign"));
				JSONObject appInfo = allInfo.optJSONObject("app");
				if (appInfo != null) {
					// A fresh map is built and then swapped in, so a config without "app" keeps
					// the previous parameters.
					HashMap<String, String> appMap = new HashMap<String, String>();
					Iterator<String> iter = appInfo.keys();
					while (iter.hasNext()) {
						String key = iter.next().trim();
						String val = appInfo.optString(key);
						appMap.put(key, val);
					}
					config.appParams = appMap;
				}
				JSONObject ctrlCfg = allInfo.optJSONObject("adtype_ctrl");
				// The text holds comma-separated "type:value" pairs, for example
				// "banner:60,default:10".
				config.gapMap = parseKeyValueMap(ctrlCfg.optString("ad_gap"));
				config.adWeights = config.parseAdWeights(ctrlCfg.optJSONArray("ad_weight"));
				config.offerTemplateMap = parseKeyValueMap(ctrlCfg.optString("offer_template"));
				config.native_btn_color = ctrlCfg.optString("native_btn_color");
				config.boostConditions = config.parseBoostConditions(ctrlCfg.optJSONArray("boost_ctrl"));
				if (ctrlCfg.has("banner_style")) {
					config.banner_style = ctrlCfg.optInt("banner_style");
					// Only 0 and 1 are kept: for example 2 becomes 0.
					if (config.banner_style > 1) {
						config.banner_style = 0;	
					}
				}  
				config.backpressed_ctrl = ctrlCfg.optInt("backpressed_ctrl");
				if (ctrlCfg.has("launcher_style")) {
					config.launcher_style = ctrlCfg.optInt("launcher_style");
					if (config.launcher_style > 3) {
						config.launcher_style = 0;
					}
				}
				config.pageTemplateUrl = ctrlCfg.optString("page_template_url");
				config.pageTemplateVersion = ctrlCfg.optString("page_template_version");
				config.followtaskInterval = ctrlCfg.optInt("followtask_interval");
				if (config.followtaskInterval <= 0) {
					config.followtaskInterval = 60 * 60 * 24 * 3; // 三天
				}
				JSONObject followTask = ctrlCfg.optJSONObject("followtask");
				if (followTask != null) {
					Map<String, String> countMap = parseKeyValueMap(followTask.optString("followtask_count"));
					Map<String, String> timeMap = parseKeyValueMap(followTask.optString("followtask_time"));
					// Both maps are cleared first. A value that is not an integer throws
					// NumberFormatException here, which leaves the maps partly filled while the
					// rest of initFromJson continues.
					try {
						config.taskCountMap.clear();
						config.taskTimeMap.clear();
						for (Map.Entry<String, String> entry : countMap.entrySet()) {
							config.taskCountMap.put(entry.getKey(), Integer.valueOf(entry.getValue()));
						}
						for (Map.Entry<String, String> entry : timeMap.entrySet()) {
							config.taskTimeMap.put(entry.getKey(), Integer.valueOf(entry.getValue()));
						}						
					} catch (Exception e) {
						DLog.e("task map parse exception", e);
					}
				}
				OptionPush.getInstance().loadOptPush(ctrlCfg.optString("optpush_cfg"));
				config.showStyleMap = config.parseShowStyles(ctrlCfg.optJSONObject("showstyle"));
				// 填充模版地址路径
				SelfConstant.templatePath = Constant.publicResourceDir + File.separator + Constant.pubid + File.separator;
				SelfConstant.upZipTemplatePath = SelfConstant.templatePath + "template" + File.separator;
				// 开始处理一些页面模版
				String oldVersion = AppStart.cache.getString("page_template_version");
				File dir = new File(SelfConstant.upZipTemplatePath);
				// The stored version is written only after a successful unzip, so a failed or
				// missing download is tried again on the next initFromJson.
				if (TextUtils.isEmpty(oldVersion) || !oldVersion.equals(config.pageTemplateVersion) || !dir.exists()) {
					DLog.d("update template version==>" + config.pageTemplateVersion + " url==>" + config.pageTemplateUrl);
					downloadTemplate();
				}

				// Push data is loaded last, after the template check has started.
				Push.getInstance().loadPush(allInfo.optString("push"));
			} catch (Exception e) {
				DLog.e("json parse exception!", e);
			}
		}
	}

	/**
	 * Splits on commas and then at the first colon of each item. "banner:60,video:a:b,bad,:5"
	 * gives {banner=60, video=a:b}; items with no colon or an empty side are dropped, later
	 * duplicate keys overwrite earlier ones, and "" gives an empty map.
	 */
	private static HashMap<String, String> parseKeyValueMap(String text) {
		String[] items = text.split(",");
		HashMap<String, String> map = new HashMap<String, String>();
		for (String item : items) {
			int index = item.indexOf(":");
			if (index != -1) {
				String key = item.substring(0, index);
				String value = item.substring(index + 1);
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					map.put(key, value);
				}
			}
		}
		return map;
	}

	private static void downloadTemplate() {
		// The version is captured when the request starts, so the cache records the version that
		// was requested even if the config changes before the response arrives.
		final String version = AdConfig.getInstance().pageTemplateVersion;
		HttpClient.get(new Request(Constant.getUrlTemplate(Constant.currentDomain, AdConfig.getInstance().pageTemplateUrl)), new Callback() {
			@Override
			public void onResponse(Response resp) {
				FileOutputStream fos = null;
				try {
					File dir = new File(SelfConstant.templatePath);
					dir.mkdirs();
					// Any old zip is deleted first, so the unzip step reads only the bytes of this
					// response.
					File zipFile = new File(dir, "template.zip");
					if (zipFile.exists()) {
						zipFile.delete();
					}
					fos = new FileOutputStream(zipFile);
					fos.write(resp.responseContent);
					fos.flush();
					// Unzipping happens after flush, so the zip file is complete on disk.
					FileUtils.unzipFiles(zipFile, SelfConstant.upZipTemplatePath);
					// 写入新版本号
					AppStart.cache.put("page_template_version", version);
				} catch (Exception e) {
					DLog.e("download template error", e);
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception ex) {
						}
					}
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
			}
		});
	}

	/**
	 * Each config entry with a comma-separated adtype becomes one BoostCondition per type, and
	 * these share the entry's weight, priority and condition. Entries with an empty adtype are
	 * skipped, a null or empty array yields an empty list, and a JSONException ends the loop but
	 * keeps the entries already added.
	 */
	private ArrayList<Condition> parseBoostConditions(JSONArray boostCfgs) {
		ArrayList<Condition> conditions = null;
		if (boostCfgs != null && boostCfgs.length() != 0) {
			conditions = new ArrayList<Condition>(boostCfgs.length());
			try {
				for (int i = 0; i < boostCfgs.length(); i++) {
					JSONObject boostCfg = (JSONObject) boostCfgs.get(i);
					String adTypes = boostCfg.optString("adtype");
					if (!TextUtils.isEmpty(adTypes)) {
						String[] types = adTypes.split(",");
						String weight = boostCfg.optString("weight");
						int priority = boostCfg.optInt("priority");
						String condition = boostCfg.optString("condition");
						for (String type : types) {
							BoostCondition entity = new BoostCondition();
							entity.adtype = type;
							entity.weight = weight;
							entity.priority = priority;
							entity.expression = condition;
							conditions.add(entity);
						}
					}
				}
			} catch (JSONException e) {
				DLog.e(e);
			}
		} else {
			conditions = new ArrayList<Condition>();
		}
		return conditions;
	}

	/**
	 * Returns -1 when nothing is configured, nothing matches, or the weight text does not have
	 * exactly two parts. When adCtrl("offer") holds, or taskType is not 1, it returns 3. Otherwise
	 * it reads "self:task" weights and returns 1 when both are positive, 2 when only task is
	 * positive, 3 when only self is positive and 4 when neither is. For example "0:5" gives 2.
	 */
	public int detectionSelfTask(String adtype, String tag) {
		int result = -1;
		if (boostConditions == null || boostConditions.size() == 0) {
			return result;
		}
		List<BoostCondition> matches = new ArrayList<BoostCondition>();
		for (int i = 0; i < boostConditions.size(); i++) {
			BoostCondition con = (BoostCondition) boostConditions.get(i);
			if (con != null) {
				boolean result_exp = ConditionUtils.app(con.expression, adtype, tag, null);
				if (result_exp && (adtype.equals(con.adtype) || ("default").equals(con.adtype))) {
					matches.add(con);
				}
			}
		}
		// The comparison is strict, so on equal priorities the first match wins, and a match whose
		// priority is below 0 is never chosen.
		int maxPriority = -1;
		int best = -1;
		for (int m = 0; m < matches.size(); m++) {
			if (matches.get(m).priority > maxPriority) {
				maxPriority = matches.get(m).priority;
				best = m;
			}
		}
		String str_weight = null;
		if (best != -1) {
			str_weight = matches.get(best).weight;
			// The offer check takes precedence over the weights, and the weights are not read in
			// that case.
			if (ConditionUtils.adCtrl("offer", null, null)) {
				result = 3;
			} else {
				if (Constant.taskType == 1) {
					String[] weights = str_weight.split(":");
					if (weights.length == 2) {
						int selfWeight = Integer.parseInt(weights[0]);
						int taskWeight = Integer.parseInt(weights[1]);
						if (selfWeight <= 0 || taskWeight <= 0) {
							if (taskWeight > 0) {
								result = 2;
							} else if (selfWeight > 0){
								result = 3;
							} else {
								result = 4;
							}
						} else {
							result = 1;
						}
					}
				} else {
					result = 3;
				}
			}
		}
		return result;
	}

	/**
	 * 按权重随机返回 1 或 2
	 * 
	 * @return -1 没有配置 1 或 2 按权重随机
	 */
	public int showSelfTask(String adtype, String tag) {
		int result = -1;
		if (boostConditions == null || boostConditions.size() == 0) {
			return result;
		}
		// Matching and priority selection work the same way as in detectionSelfTask.
		List<BoostCondition> matches = new ArrayList<BoostCondition>(boostConditions.size());
		for (int i = 0; i < boostConditions.size(); i++) {
			BoostCondition con = (BoostCondition) boostConditions.get(i);
			if (con != null) {
				boolean result_exp = ConditionUtils.app(con.expression, adtype, tag, null);
				if (result_exp && (adtype.equals(con.adtype) || ("default").equals(con.adtype))) {
					matches.add(con);
				}
			}
		}
		int maxPriority = -1;
		int best = -1;
		for (int m = 0; m < matches.size(); m++) {
			if (matches.get(m).priority > maxPriority) {
				maxPriority = matches.get(m).priority;
				best = m;
			}
		}
		if (best == -1) {
			return result;
		}
		String str_weight = matches.get(best).weight;
		// The weight reads "self:task", and the result is 1 when the draw from
		// getRandomNumber(total) is below selfWeight and 2 otherwise. For "3:1" the total is 4: a
		// draw of 2 gives 1 and a draw of 3 gives 2. Weight text without exactly two parts leaves
		// -1.
		String[] weights = str_weight.split(":");
		if (weights.length == 2) {
			int selfWeight = Integer.parseInt(weights[0]);
			int taskWeight = Integer.parseInt(weights[1]);
			int total = selfWeight + taskWeight;
			int num = LocalUtils.getRandomNumber(total);
			if (num < selfWeight) {
				result = 1;
			} else {
				result = 2;
			}
		}
		return result;
	}

	private ArrayList<Condition> parseAdWeights(JSONArray adWeightCfgs) {
		ArrayList<Condition> conditions = null;
		if (adWeightCfgs != null && adWeightCfgs.length() != 0) {
			conditions = new ArrayList<Condition>(adWeightCfgs.length());
			try {
				for (int i = 0; i < adWeightCfgs.length(); i++) {
					JSONObject adWeightCfg = (JSONObject) adWeightCfgs.get(i);
					String adTypes = adWeightCfg.optString("adtype");
					if (!TextUtils.isEmpty(adTypes)) {
						String[] types = adTypes.split(",");
						String weight = adWeightCfg.optString("weight");
						String condition = adWeightCfg.optString("condition");
						int priority = adWeightCfg.optInt("priority");
						for (String type : types) {
							ConditionWeight entity = new ConditionWeight();
							entity.adtype = type;
							entity.weight = weight;
							entity.expression = condition;
							entity.priority = priority;
							conditions.add(entity);
						}
					}
				}
			} catch (JSONException e) {
				DLog.e(e);
			}
		} else {
			conditions = new ArrayList<Condition>();
		}
		return conditions;
	}

	/**
	 * Returns false without a network. Only a pick of 1 counts, so both -1 (no weight found) and 0
	 * (hidden by the draw) give false.
	 */
	public boolean canShowSelfAd(String adtype, String tag) {
		boolean canShow = false;
		if (SystemUtils.isNetworkAvailable()) {
			int pick = pickWeighted(adtype, tag, true);
			canShow = (pick == 1);
		}
		return canShow;
	}

	/**
	 * 获取应该 工作的 weight
	 * 
	 * @param isShow
	 * @return -1 没有任何权重 0 不显示广告 1 显示广告
	 */
	private int pickWeighted(String adtype, String tag, boolean isShow) {
		int weightType = -1;
		if (adWeights == null || adWeights.size() == 0) {
			return weightType;
		}
		// Keeps the entries whose expression holds for this ad type and tag and whose adtype is
		// the requested one or "default". The strict priority comparison below then keeps the
		// first of equal priorities.
		List<ConditionWeight> matches = new ArrayList<ConditionWeight>(adWeights.size());
		for (int i = 0; i < adWeights.size(); i++) {
			ConditionWeight con = (ConditionWeight) adWeights.get(i);
			if (con != null) {
				boolean result_exp = ConditionUtils.app(con.expression, adtype, tag, null);
				if (result_exp && (adtype.equals(con.adtype) || ("default").equals(con.adtype))) {
					matches.add(con);
				}
			}
		}
		int maxPriority = -1;
		int best = -1;
		for (int m = 0; m < matches.size(); m++) {
			if (matches.get(m).priority > maxPriority) {
				maxPriority = matches.get(m).priority;
				best = m;
			}
		}
		String str_weight = null;
		if (best != -1) {
			str_weight = matches.get(best).weight;
		}
		// An empty or missing weight leaves -1.
		if (!TextUtils.isEmpty(str_weight)) {
			Random rand = new Random();
			String[] weights = str_weight.split(":");
			if (weights.length == 2) {
				// The weight text reads "hide:show".
				int hideWeight = Integer.parseInt(weights[0]);
				int showWeight = Integer.parseInt(weights[1]);
				// A zero weight skips the draw: when showing, a non-positive show weight gives -1
				// rather than 0, and a non-positive hide weight gives 1. The checks for hiding
				// mirror these.
				if (isShow && showWeight <= 0) {
					return -1;
				}
				if (isShow && hideWeight <= 0) {
					return 1;
				}
				if (!isShow && hideWeight <= 0) {
					return -1;
				}
				if (!isShow && showWeight <= 0) {
					return 1;
				}
				// The draw num runs from 1 to hide+show. For "3:1" with isShow, only num 4 exceeds
				// 3 and gives 1, so showing wins one draw in four; without isShow the outcomes are
				// swapped.
				int num = rand.nextInt(hideWeight + showWeight) + 1;
				if (isShow) {
					if (num > hideWeight) {
						weightType = 1;
					} else {
						weightType = 0;
					}
				} else {
					if (num > hideWeight) {
						weightType = 0;
					} else {
						weightType = 1;
					}
				}
			}
		}
		return weightType;
	}

	/**
	 * A null input gives null. Each key maps to a list of ConditionStyle, and a missing priority
	 * defaults to 1.
	 */
	private HashMap<String, ArrayList<ConditionStyle>> parseShowStyles(JSONObject showStyle) {
		HashMap<String, ArrayList<ConditionStyle>> styleMap = null;
		String language = Constant.language;
		if (showStyle != null) {
			styleMap = new HashMap<String, ArrayList<ConditionStyle>>();
			Iterator<String> iter = showStyle.keys();
			while (iter.hasNext()) {
				try {
					String key = iter.next();
					JSONArray styleCfgs = showStyle.optJSONArray(key);
					if (styleCfgs == null) {
						// A key whose value is not an array makes the whole method return null,
						// which drops every style parsed so far.
						return null;
					}
					ArrayList<ConditionStyle> styles = new ArrayList<ConditionStyle>(styleCfgs.length());
					for (int i = 0; i < styleCfgs.length(); i++) {
						JSONObject styleCfg = (JSONObject) styleCfgs.get(i);
						ConditionStyle style = new ConditionStyle();
						style.expression = styleCfg.optString("condition");
						style.priority = styleCfg.optInt("priority", 1);
						style.weight = styleCfg.optString("weight");
						style.closepos = styleCfg.optInt("closepos");
						style.closedelay = styleCfg.optInt("closedelay");
						// The localized title is preferred, for example "title_fr" when the
						// language is "fr", with "title" as the fallback.
						if (styleCfg.has("title_" + language)) {
							style.title = styleCfg.optString("title_" + language);
						} else {
							style.title = styleCfg.optString("title");
						}
						style.showdecorate = styleCfg.optString("showdecorate");
						styles.add(style);
					}
					styleMap.put(key, styles);
				} catch (JSONException e) {
					DLog.e(e);
				}
			}
		}
		return styleMap;
	}

	/**
	 * Returns null when the type is unknown, when nothing matches, or when only conditioned
	 * matches with a priority below 0 exist. Expressions are evaluated with no ad type or tag.
	 */
	public ConditionStyle getConditionStyleByName(String adType) {
		if (showStyleMap != null && showStyleMap.containsKey(adType)) {
			List<ConditionStyle> styles = showStyleMap.get(adType);
			List<ConditionStyle> matches = new ArrayList<ConditionStyle>();
			for (ConditionStyle style : styles) {
				if (ConditionUtils.app(style.expression, null, null, null)) {
					matches.add(style);
				}
			}
			int maxPriority = -1;
			int best = -1;
			// A match with an empty expression is only a fallback: it is taken when nothing is
			// chosen yet, and a later conditioned match with a higher priority replaces it. For
			// [empty, conditioned priority 2] the second wins; for [conditioned priority 2, empty]
			// the first stays.
			for (int m = 0; m < matches.size(); m++) {
				if (TextUtils.isEmpty(matches.get(m).expression)) {
					if (best == -1) {
						best = m;
					}
				} else if (matches.get(m).priority > maxPriority) {
					maxPriority = matches.get(m).priority;
					best = m;
				}
			}
			if (matches.size() > 0 && best >= 0 && best < matches.size()) {
				return matches.get(best);
			}
		}
		return null;
	}

	/**
	 * Returns 0 when the type has no entry; the stored text is parsed as an integer.
	 */
	public int getOfferTemplateByName(String adType) {
		int offer = 0;
		if (offerTemplateMap != null && offerTemplateMap.size() > 0) {
			if (offerTemplateMap.containsKey(adType)) {
				offer = Integer.parseInt(offerTemplateMap.get(adType));
			}
		}
		return offer;
	}

	/**
	 * Looks up the exact type first, then "default", and otherwise uses 0. The result is then
	 * raised to at least 1, and to at least 30 for banners. With {default:10}, "video" gives 10,
	 * "banner" gives 30, and an empty map gives 1.
	 */
	public int getGapByType(String adType) {
		int gap = 0;
		if (gapMap != null && gapMap.size() > 0) {
			if (gapMap.containsKey(adType)) {
				gap = Integer.parseInt(gapMap.get(adType));
			} else if (gapMap.containsKey("default")) {
				gap = Integer.parseInt(gapMap.get("default"));
			}
		}
		if (gap < 1) {
			gap = 1;
		}
		if ("banner".equals(adType) && gap < 30) {
			gap = 30;
		}
		DLog.d("[AdType]=" + adType + " [gap]=" + gap);
		return gap;
	}

	/**
	 * Returns "" when the key is absent or no app parameters have been loaded.
	 */
	public String getAppParams(String key) {
		String ret = "";
		if (appParams != null && appParams.size() > 0) {
			if (appParams.containsKey(key)) {
				ret = appParams.get(key);
			}
		}
		return ret;
	}
}
