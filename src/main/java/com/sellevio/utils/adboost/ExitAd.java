/*
 * A single shared instance builds an AlertDialog on the given activity and remembers it, so
 * hasShowExit can report whether it is still on screen. Each button forwards to the ExitListener
 * passed to that show call.
 */
package com.sellevio.utils.adboost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sellevio.utils.R;
import com.sellevio.utils.adboost.listener.ExitListener;

/**
 * The exit dialog: Exit calls ExitListener.onExit, No calls onNo.
 */
public class ExitAd {
	private static final ExitAd INSTANCE = new ExitAd();
	/**
	 * The dialog from the latest show call; null before the first.
	 */
	private AlertDialog dialog;

	public static ExitAd getInstance() {
		return INSTANCE;
	}

	/**
	 * @return true while the exit dialog is on screen
	 */
	public boolean hasShowExit() {
		return dialog != null && dialog.isShowing();
	}

	public void show(Activity activity, final ExitListener listener) {
		// Builder.show() creates and displays the dialog in one step, so hasShowExit is true once
		// show returns.
		dialog = new AlertDialog.Builder(activity).setMessage(R.string.sellevio_exit_msg)
				.setPositiveButton(R.string.sellevio_exit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onExit();
					}
				}).setNegativeButton(R.string.sellevio_exit_no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onNo();
					}
				}).show();
	}
}
