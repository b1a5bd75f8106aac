/*
 * Every public track method here hands send an endpoint path and alternating key and value pairs.
 * send adds the non-null pairs, then pubid and appkey, to the URL that the plugin Constant's
 * template builds for the current domain. It fires the request through HttpClient without waiting
 * for it. Failures while building the URL or the request are only logged, so a stat call never
 * throws to its caller.
 */
package com.sellevio.utils.data;

import android.net.Uri;

import com.sellevio.utils.plugin.Constant;
import com.sellevio.utils.utils.DLog;
import com.sellevio.utils.utils.http.Callback;
import com.sellevio.utils.utils.http.HttpClient;
import com.sellevio.utils.utils.http.Request;
import com.sellevio.utils.utils.http.Response;

import java.io.IOException;

/**
 * Sends the SDK's own stats to the backend, one GET per event; null values are left out.
 */
public class DataAgent {

	public static void trackTaskEvent(String enterType, String eventType, String page, String taskId,
			String targetId, String taskType, String adPubId) {
		send("/stat/task", "enter_type", enterType, "event_type", eventType, "page", page, "task_id", taskId,
				"target_id", targetId, "task_type", taskType, "ad_pub_id", adPubId);
	}

	public static void trackGoogleEvent(String utmSource, String utmMedium, String utmTerm, String utmContent,
			String utmCampaign) {
		send("/stat/referrer", "utm_source", utmSource, "utm_medium", utmMedium, "utm_term", utmTerm,
				"utm_content", utmContent, "utm_campaign", utmCampaign);
	}

	/**
	 * A self ad event: placement (banner, native, interstitial, offer, push), action (show, click,
	 * close), the campaign's package and the creative shown.
	 */
	public static void trackAdboostEvent(String placement, String page, String action, String pkgname, String res) {
		send("/stat/adboost", "placement", placement, "page", page, "action", action, "pkgname", pkgname, "res", res);
	}

	/**
	 * keyValues must alternate key then value; with an odd count the i + 1 read throws, the catch
	 * below logs it and nothing is sent.
	 */
	private static void send(String path, String... keyValues) {
		try {
			Uri.Builder b = Uri.parse(Constant.getUrlTemplate(Constant.currentDomain, path)).buildUpon();
			// Steps by two, so ("page", null, "action", "show") yields only action=show: a null
			// value drops its key as well.
			for (int i = 0; i < keyValues.length; i += 2) {
				if (keyValues[i + 1] != null) {
					b.appendQueryParameter(keyValues[i], keyValues[i + 1]);
				}
			}
			b.appendQueryParameter("pubid", Constant.pubid).appendQueryParameter("appkey", Constant.appkey);
			// The response is ignored; only a failed transport is logged, with the URL.
			HttpClient.get(new Request(b.build().toString()), new Callback() {
				@Override
				public void onResponse(Response response) {
				}

				@Override
				public void onFailure(Request request, IOException e) {
					DLog.e("stat not sent: " + request.url, e);
				}
			});
		} catch (Exception e) {
			DLog.e("stat not sent", e);
		}
	}
}
