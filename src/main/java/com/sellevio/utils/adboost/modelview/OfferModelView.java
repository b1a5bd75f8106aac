/*
 * Drives an offer list page and a task detail page, both local HTML templates shown in the
 * inherited web view. onCreate loads the list template, registers OfferModule on the JS bridge
 * under the protocol "OfferBridge" and broadcasts that the offer page was shown; onDestroy
 * broadcasts that it was dismissed. getOfferDatas builds the list JSON and caches the offers,
 * which gotoMarketByOffer and gotoTaskDetail then index into. getTaskDetailData describes the
 * selected ad and marks the detail page as open, so onBackPressed returns to the list instead of
 * finishing. The offers, selection, detail flag and task type are static, so every instance shares
 * them.
 */
package com.sellevio.utils.adboost.modelview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sellevio.utils.R;
import com.sellevio.utils.adboost.SelfConstant;
import com.sellevio.utils.adboost.model.AdConfig;
import com.sellevio.utils.adboost.model.DataAdapter;
import com.sellevio.utils.adboost.model.SelfAdData;
import com.sellevio.utils.adboost.module.OfferModule;
import com.sellevio.utils.adboost.utils.ActionUtils;
import com.sellevio.utils.adboost.utils.EventUtils;
import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.plugin.Constant;
import com.sellevio.utils.utils.DLog;
import com.sellevio.utils.utils.DeviceUtil;
import com.sellevio.utils.utils.ImgLoader;
import com.sellevio.utils.utils.JsonUtils;
import com.sellevio.utils.utils.LocalUtils;
import com.sellevio.utils.utils.MD5Utils;
import com.sellevio.utils.utils.jsbridge.JSBridge;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化OfferModelView,在offer页面
 */
public class OfferModelView extends WebviewModelView {
	/**
	 * Filled only by getOfferDatas; the index-based methods do nothing while it is null.
	 */
	private static List<SelfAdData> offers;
	/**
	 * Ad chosen by gotoMarketByOffer or gotoTaskDetail, then read by gotoFollow and
	 * getTaskDetailData.
	 */
	private static SelfAdData selectedAd;
	private String uniqueId;
	private Activity activity;
	/**
	 * Set true only by getTaskDetailData when an ad is selected, and cleared whenever the list
	 * template is loaded again.
	 */
	private static boolean inTaskDetail;
    /**
     * Read from the "ad_task_type" extra (default 0) and passed to DataAdapter.getOffer.
     */
    private static int adTaskType=0;
	private static String getTemplateUrl(String path){
		return "file:///"+SelfConstant.upZipTemplatePath+ File.separator+path;
    }

	@Override
	public void onCreate(Activity activity, Bundle saved) {
		// Must run first, because the parent sets the layout and creates webView, which the steps
		// below use.
		super.onCreate(activity, saved);
		this.activity = activity;
		if(activity!=null&&activity.getIntent()!=null){
			Intent intent = activity.getIntent();
			uniqueId = intent.getStringExtra("unique_id");
			adTaskType =intent.getIntExtra("ad_task_type",0);
		}
		try {
			inTaskDetail = false;
			// The parent may already have loaded a "url" extra, and this list template replaces
			// it.
			webView.loadUrl(getTemplateUrl("offerwall.htm"));
			// Clearing first leaves OfferModule as the only module registered on the bridge for
			// this page.
			JSBridge.getConfig().clear();
			JSBridge.getConfig().setProtocol("OfferBridge")
					.registerModule(OfferModule.class);
			String packageName = AppStart.mApp.getPackageName();
			// If the "unique_id" extra was absent, uniqueId is null and the action ends in "null".
			Intent intent = new Intent(packageName + ".offer.displayed:"
					+ uniqueId);
			AppStart.mApp.sendBroadcast(intent);
		} catch (Exception e) {
			DLog.e(e);
		}
		// Logging and event tracking have their own try block, so a failure in the block above
		// does not skip them.
		try {
			DLog.d("adboost", "offer", null, "show");
			if (SelfConstant.hasDataAgent) {
				EventUtils.event("offer", null, "show", null);
			}
		} catch (Exception e) {
			DLog.e(e);
		}
	}

	@Override
	public void onResume() {
		// Registers the module again before reloading, so calls from the reloaded page reach
		// OfferModule; the parent's onResume is not called.
		JSBridge.getConfig().clear();
		JSBridge.getConfig().setProtocol("OfferBridge")
				.registerModule(OfferModule.class);
		webView.reload();
	}

	public void finish() {
		// Skips an activity that is already finishing, and does nothing before onCreate has set
		// the activity.
		if (activity != null && !activity.isFinishing())
			activity.finish();
	}

	@Override
	public void onDestroy() {
		try {
			String packageName = AppStart.mApp.getPackageName();
			// Uses the same uniqueId suffix as the displayed broadcast, so receivers can pair the
			// two.
			Intent intent = new Intent(packageName + ".offer.dismissed:"
					+ uniqueId);
			AppStart.mApp.sendBroadcast(intent);
		} catch (Exception e) {
			DLog.e(e);
		}
		try {
			DLog.d("adboost", "offer", null, "close");
			if (SelfConstant.hasDataAgent) {
				EventUtils.event("offer", null, "close", null);
			}
		} catch (Exception e) {
			DLog.e(e);
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returns false after moving from the detail page back to the list, so the caller keeps
		// the page; returns true otherwise.
		boolean finish = true;
		if (inTaskDetail) {
			inTaskDetail = false;
			webView.loadUrl(getTemplateUrl("offerwall.htm"));
			finish = false;
		}
		return finish;
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
	}

	@Override
	public String getPlacementId() {
		return "offer";
	}

	/**
	 * Reloads the offers for the current task type on every call, which replaces the cached list
	 * the index-based methods read. It also adds localized tips, device data and template numbers.
	 * The tip title is added only when coins are hidden. Each offer is serialized and given an
	 * icon URL and a coins value; if one offer hits a JSON error, the error is logged and that
	 * offer is still added.
	 */
	public JSONObject getOfferDatas() {
		offers = DataAdapter.getOffer(adTaskType);
		String tip = activity.getString(R.string.sellevio_offer_tip);
		String tipfree = activity.getString(R.string.sellevio_offer_tip_free);
		String tipmore = activity.getString(R.string.sellevio_offer_tip_earn);
		String comtip = activity
				.getString(R.string.sellevio_offer_complete_action);
		String offerTipTitle = activity
                .getString(R.string.sellevio_offer_tip_title);
		String start = activity.getString(R.string.sellevio_offer_start);
		int templateInstall = AdConfig.getInstance().getOfferTemplateByName("install");
		int templateFollow = AdConfig.getInstance().getOfferTemplateByName("follow");
		JSONObject result = new JSONObject();
		try {
			if(!SelfConstant.showCoins){
				result.putOpt("offerTipTitle", offerTipTitle);
			}
			result.putOpt("offerCoins",  SelfConstant.currencyUnit);
			result.putOpt("offerTip", tip);
			result.putOpt("offerTipFree", tipfree);
			result.putOpt("offerTipEarn", tipmore);
			result.putOpt("offerTipComplete", comtip);
			
			result.putOpt("model", DeviceUtil.getPhoneModel());
			result.putOpt("osv", "Android "+DeviceUtil.getBuildVersion());
			result.putOpt("lang", Constant.language);
			result.putOpt("reg", LocalUtils.getCtyByLocale());
			result.putOpt("dpi", DeviceUtil.getHeightAndWidth(AppStart.mApp));
			result.putOpt("host", Constant.appkey);
			result.putOpt("utype", Constant.pubid);
			
			result.putOpt("template_install", templateInstall);
			result.putOpt("template_follow", templateFollow);
			JSONArray jsonArray = new JSONArray();
			for (SelfAdData offer : offers) {
				JSONObject offerJson = new JSONObject(JsonUtils.toJSON(offer));
				try {
					if (ImgLoader.getInstance().exists(
							offer.iconurl)) {
						String fn = offer.iconurl;
						fn = fn.substring(fn.lastIndexOf("/") == -1 ? 0 : fn
								.lastIndexOf("/") + 1);
						offerJson.putOpt("icon", "file:///"
								+ Constant.publicResourceDir + MD5Utils.GetMD5Code(fn));
					} else if (!TextUtils.isEmpty(offer.iconurl)) {
						offerJson.putOpt("icon", offer.iconurl);
					} else {
						offerJson.putOpt("icon","file:///android_res/drawable/sellevio_placeholder.png");
					}
					// When coins are shown, the page gets the raw coin count and the exchange
					// rate; otherwise the start label goes in the coins field.
					if (SelfConstant.showCoins) {
						offerJson.putOpt("coins", offer.coins);
						offerJson.putOpt("exchange", SelfConstant.exchange);
					}else{
						offerJson.putOpt("coins", start);
					}
				} catch (JSONException e) {
					DLog.e(e);
				}
				jsonArray.put(offerJson);
			}
			result.putOpt("list", jsonArray);
		} catch (JSONException e) {
			DLog.e(e);
		}
		return result;
	}

	/**
	 * index must be below the size of the list last loaded by getOfferDatas; otherwise nothing
	 * happens.
	 */
	public void gotoMarketByOffer(int index) {
		if (offers != null && offers.size() > index) {
			selectedAd = offers.get(index);
			selectedAd.res = selectedAd.icon;
			gotoFollow();
		}

	}

	/**
	 * Acts on whichever ad is currently selected, so the detail page can use it after
	 * gotoTaskDetail; with no selection it does nothing.
	 */
	public void gotoFollow() {
		if (selectedAd != null) {
			selectedAd.res = selectedAd.icon;
			try {
				ActionUtils.gotoAction(activity, selectedAd, "offer");
				DLog.d("adboost", "offer", null,
						"click==>" + selectedAd.pkgname);
				if (SelfConstant.hasDataAgent) {
					EventUtils.event(getPlacementId(), null, "click", selectedAd);
				}
			} catch (Exception e) {
				DLog.e(e);
			}

		}
	}

	/**
	 * Only selects the ad and loads the detail template; inTaskDetail is set later, by
	 * getTaskDetailData.
	 */
	public void gotoTaskDetail(int index) {
		if (offers != null && offers.size() > index) {
			selectedAd = offers.get(index);
			webView.loadUrl(getTemplateUrl("taskdetail.htm"));
		}
	}

	public void gotoOffer() {
		inTaskDetail = false;
		webView.loadUrl(getTemplateUrl("offerwall.htm"));
	}

	/**
	 * Returns an empty object when no ad is selected. Otherwise it sets inTaskDetail, so back
	 * navigation returns to the list, and describes the selected ad. Offer-specific title and
	 * descriptions take priority over the generic ones when they are non-empty.
	 */
	public JSONObject getTaskDetailData() {
		JSONObject result = new JSONObject();
		if (selectedAd != null) {
			try {
				inTaskDetail = true;
				selectedAd.res = selectedAd.icon;
				String moreStr = activity
						.getString(R.string.sellevio_offer_tip_earn);
				String nextStr = activity.getString(R.string.sellevio_offer_next);
				result.putOpt("showTaskTitle", 0);
				if(SelfConstant.showCoins){
					// Coins are converted by the exchange rate, and the int cast drops any
					// fraction; for example, 3 coins at 1.5 gives 4.
					result.putOpt("offerTipEarn", moreStr + " "
							+ (int)(selectedAd.coins*SelfConstant.exchange));
					result.putOpt("offerCoins", SelfConstant.currencyUnit);
				}else{
					result.putOpt("offerTipEarn", nextStr);
					result.putOpt("offerCoins", "");
				}
				
				// Uses the same icon order as getOfferDatas: cached file, then remote URL, then
				// placeholder.
				if (ImgLoader.getInstance().exists(
						selectedAd.iconurl)) {
					String fn = selectedAd.iconurl;
					fn = fn.substring(fn.lastIndexOf("/") == -1 ? 0 : fn
							.lastIndexOf("/") + 1);
					result.putOpt("icon", "file://" + Constant.publicResourceDir
							+ MD5Utils.GetMD5Code(fn));
				} else if (!TextUtils.isEmpty(selectedAd.iconurl)) {
					result.putOpt("icon", selectedAd.iconurl);
				} else {
					result.putOpt("icon", "file:///android_res/drawable/sellevio_placeholder.png");
				}

				if (!TextUtils.isEmpty(selectedAd.offer_ldesc)) {
					result.putOpt("ldesc", selectedAd.offer_ldesc);
				} else {
					result.putOpt("ldesc", selectedAd.ldesc);
				}
				if (!TextUtils.isEmpty(selectedAd.offer_sdesc)) {
					result.putOpt("sdesc", selectedAd.offer_sdesc);
				} else {
					result.putOpt("sdesc", selectedAd.sdesc);
				}
				if (!TextUtils.isEmpty(selectedAd.offer_title)) {
					result.putOpt("title", selectedAd.offer_title);
				} else {
					result.putOpt("title", selectedAd.title);
				}
				// A tracking failure is caught here, so the detail data built above is still
				// returned.
				try {
					DLog.d("adboost", "offer", null,
							"show==>" + selectedAd.pkgname);
					if (SelfConstant.hasDataAgent) {
						EventUtils.event("offer", null, "show", selectedAd);
					}
				} catch (Exception e) {
					DLog.e(e);
				}
			} catch (JSONException e) {
				DLog.e(e);
			}
		}
		return result;
	}

}
