package com.sellevio.utils.adboost;

import android.content.Context;
import android.content.Intent;

import com.sellevio.utils.adboost.model.AdConfig;
import com.sellevio.utils.nads.AdManager;
import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.plugin.BaseAgent;
import com.sellevio.utils.plugin.Constant;
import com.sellevio.utils.task.presenter.TaskPresenterImpl;
import com.sellevio.utils.utils.DLog;
import com.sellevio.utils.utils.http.Callback;
import com.sellevio.utils.utils.http.HttpClient;
import com.sellevio.utils.utils.http.Request;
import com.sellevio.utils.utils.http.Response;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The self ads' entry: the app config and the offer wall.
 */
public class SelfAgent {

	/**
	 * Fetches the app config from the backend; on the main thread stores it as "last_app_cfg" and
	 * applies it to the self ads, the ad networks and the tasks.
	 */
	public static void initData(Context ctx) {
		String url = Constant.getUrlTemplate(Constant.currentDomain,
				"/sdk/config?pubid=" + Constant.pubid + "&appkey=" + Constant.appkey);
		HttpClient.get(new Request(url), new Callback() {
			@Override
			public void onResponse(Response response) {
				final String cfg = new String(response.responseContent, StandardCharsets.UTF_8);
				BaseAgent.HANDLER.post(new Runnable() {
					@Override
					public void run() {
						AppStart.cache.put("last_app_cfg", cfg);
						AdConfig.initFromJson();
						AdManager.getInstance().resetAd();
						TaskPresenterImpl.getInstance().initTask();
						TaskPresenterImpl.getInstance().preloadTask(false);
					}
				});
			}

			@Override
			public void onFailure(Request request, IOException e) {
				DLog.e("app config not fetched: " + request.url, e);
			}
		});
	}

	/**
	 * Opens the offer wall listing the campaigns of adTaskType.
	 */
	public static void showOffer(int adTaskType) {
		AppStart.mApp.startActivity(new Intent(AppStart.mApp, SelfAdActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("model", "offer")
				.putExtra("unique_id", UUID.randomUUID().toString()).putExtra("ad_task_type", adTaskType));
	}
}
