package com.sellevio.utils.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the install-referrer, push-tap and connectivity broadcasts to ReceiverHandler.
 */
public class SelfReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ReceiverHandler.onReceive(context, intent);
	}
}
