/*
 * Static bridge methods sharing one signature: the activity, the web view, the page's
 * OfferModelView and the JSON arguments. Each forwards to the view; getters return its data and
 * actions return null. The index-based calls read "index" from args, and a missing index reads as
 * 0 under org.json's optInt.
 */
package com.sellevio.utils.adboost.module;

import android.app.Activity;
import android.webkit.WebView;

import com.sellevio.utils.adboost.modelview.OfferModelView;

import org.json.JSONObject;

/**
 * The offer wall pages' bridge module (protocol "OfferBridge"): each call reaches the page's
 * OfferModelView.
 */
public class OfferModule {

	public static Object getOfferDatas(Activity activity, WebView webView, OfferModelView mv, JSONObject args) {
		return mv.getOfferDatas();
	}

	/**
	 * Only args' "index" is used; the activity and web view are ignored.
	 */
	public static Object gotoTaskDetial(Activity activity, WebView webView, OfferModelView mv, JSONObject args) {
		mv.gotoTaskDetail(args.optInt("index"));
		return null;
	}

	public static Object getTaskDetailData(Activity activity, WebView webView, OfferModelView mv, JSONObject args) {
		return mv.getTaskDetailData();
	}

	public static Object gotoMarketByOffer(Activity activity, WebView webView, OfferModelView mv, JSONObject args) {
		mv.gotoMarketByOffer(args.optInt("index"));
		return null;
	}

	public static Object gotoFollow(Activity activity, WebView webView, OfferModelView mv, JSONObject args) {
		mv.gotoFollow();
		return null;
	}

	public static Object gotoOffer(Activity activity, WebView webView, OfferModelView mv, JSONObject args) {
		mv.gotoOffer();
		return null;
	}

	/**
	 * Closing is left to OfferModelView.finish; the bridge returns null.
	 */
	public static Object finish(Activity activity, WebView webView, OfferModelView mv, JSONObject args) {
		mv.finish();
		return null;
	}
}
