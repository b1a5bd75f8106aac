package com.sellevio.utils.adboost.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sellevio.utils.adboost.model.SelfAdData;
import com.sellevio.utils.utils.DLog;

/**
 * Opens a campaign: its url, else its app when installed, else its store page.
 */
public class ActionUtils {

	/**
	 * @return the intent that opens data, or null when data names no target
	 */
	public static Intent getIntent(Context context, SelfAdData data) {
		if (data == null || (TextUtils.isEmpty(data.url) && TextUtils.isEmpty(data.pkgname))) {
			return null;
		}
		Intent intent;
		if (!TextUtils.isEmpty(data.url)) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.url));
		} else {
			intent = context.getPackageManager().getLaunchIntentForPackage(data.pkgname);
			if (intent == null) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + data.pkgname));
			}
		}
		return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public static void gotoAction(Context context, SelfAdData data, String placement) {
		Intent intent = getIntent(context, data);
		if (intent != null) {
			DLog.d("adboost", placement, null, "open==>" + intent.getData());
			context.startActivity(intent);
		}
	}
}
