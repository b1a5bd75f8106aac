/*
 * Listens for the close-system-dialogs broadcast and calls the listener when its reason extra is
 * "homekey". startWatch registers a receiver on the given context and stopWatch unregisters it.
 * The listener can be swapped or cleared while watching, because the receiver reads the field on
 * each broadcast.
 */
package com.sellevio.utils.nads.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports Home key presses (the system-dialogs-closing broadcast with reason "homekey").
 */
public class HomeWatcher {
	private final Context context;
	private OnHomePressedListener listener;
	private BroadcastReceiver receiver;

	public HomeWatcher(Context context) {
		this.context = context;
	}

	/**
	 * @param listener null stops the reports
	 */
	public void setOnHomePressedListener(OnHomePressedListener listener) {
		this.listener = listener;
	}

	public void startWatch() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				if ("homekey".equals(intent.getStringExtra("reason")) && listener != null) {
					listener.onHomePressed();
				}
			}
		};
		context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	/**
	 * Clearing the field turns a second stopWatch into a no-op; unregistering a receiver that is
	 * no longer registered would throw.
	 */
	public void stopWatch() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	public interface OnHomePressedListener {
		void onHomePressed();
	}
}
