/*
 * Shows at most one notification per call: the first push campaign whose app is not installed, and
 * only while the config carried a push block. A tap sends "com.android.app.START_REFERRER" to this
 * package, with the campaign as JSON, for SelfReceiver. The package name's hash serves as both the
 * notification id and the PendingIntent request code, so showing the same campaign again replaces
 * its notification.
 */
package com.sellevio.utils.adboost;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sellevio.utils.R;
import com.sellevio.utils.adboost.model.DataAdapter;
import com.sellevio.utils.adboost.model.Push;
import com.sellevio.utils.adboost.model.SelfAdData;
import com.sellevio.utils.adboost.utils.EventUtils;
import com.sellevio.utils.utils.DLog;
import com.sellevio.utils.utils.JsonUtils;

/**
 * Push ads: a notification for the first available push campaign; a tap sends the
 * START_REFERRER broadcast that opens it.
 */
public class PushAd {
	private static final PushAd INSTANCE = new PushAd();
	private static final String CHANNEL = "sellevio_push";

	public static PushAd getInstance() {
		return INSTANCE;
	}

	public void showPush(Context ctx) {
		SelfAdData data = DataAdapter.getPushAd();
		// Needs both a loaded push block and an available campaign; without either, nothing is
		// posted or logged.
		if (!Push.getInstance().hasPush() || data == null) {
			return;
		}
		data.res = data.icon;
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Notification channels exist only from Android O; creating one with an existing id does
		// not duplicate it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, ctx.getString(R.string.sellevio_push_channel),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(ctx, CHANNEL);
		} else {
			builder = new Notification.Builder(ctx);
		}
		Intent tap = new Intent("com.android.app.START_REFERRER").setPackage(ctx.getPackageName())
				.putExtra("packageName", ctx.getPackageName()).putExtra("selfAdData", JsonUtils.toJSON(data));
		builder.setContentTitle(data.title).setContentText(data.sdesc).setSmallIcon(ctx.getApplicationInfo().icon)
				.setAutoCancel(true).setContentIntent(PendingIntent.getBroadcast(ctx, data.pkgname.hashCode(), tap,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		nm.notify(data.pkgname.hashCode(), builder.build());
		DLog.d("adboost", "push", null, "show==>" + data.pkgname);
		if (SelfConstant.hasDataAgent) {
			EventUtils.event("push", null, "show", data);
		}
	}
}
