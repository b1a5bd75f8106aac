/*
 * A single shared instance keeps one picked campaign and the last dialog it opened. loadAd picks
 * any available campaign whatever the config's weights and reports back at once. show builds a
 * full-screen dialog on BaseAgent.currentActivity from that campaign. Closing it by "×", by a tap
 * on the body or through hide all pass through the dismiss listener and so reach onAdClosed.
 * Whether a page may show an interstitial is answered separately by hasInterstitial.
 */
package com.sellevio.utils.adboost;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevio.utils.R;
import com.sellevio.utils.adboost.listener.AdListener;
import com.sellevio.utils.adboost.model.DataAdapter;
import com.sellevio.utils.adboost.model.SelfAdData;
import com.sellevio.utils.adboost.utils.ActionUtils;
import com.sellevio.utils.adboost.utils.EventUtils;
import com.sellevio.utils.plugin.BaseAgent;
import com.sellevio.utils.utils.ImgLoader;

/**
 * The self interstitial: a full-screen dialog over the current activity with the campaign's icon,
 * title and long text; a tap opens the campaign, "×" closes it.
 */
public class InterstitialAd {
	private static final InterstitialAd INSTANCE = new InterstitialAd();
	private AdListener listener;
	/**
	 * The campaign from the latest loadAd. show reuses it until loadAd runs again, so repeated
	 * shows present the same campaign.
	 */
	private SelfAdData data;
	private Dialog dialog;

	public static InterstitialAd getInstance() {
		return INSTANCE;
	}

	public static boolean hasInterstitial(String placeId) {
		// Checks the config and campaign availability for "interstitial" on placeId, not the
		// campaign that loadAd picked.
		return DataAdapter.hasSelfAd("interstitial", placeId);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Picks a campaign; whether a page may show it, its weight decides in hasInterstitial(page).
	 */
	public void loadAd() {
		// Unlike BannerAdView.loadAd, the listener is called synchronously on the caller's thread.
		data = DataAdapter.pickSelfAd();
		if (data != null) {
			listener.onAdLoaded();
		} else {
			listener.onAdError("no self ad");
		}
	}

	public void show(String page) {
		final Activity activity = BaseAgent.currentActivity;
		// Local copies keep the click handler tied to this campaign and activity even if loadAd
		// later replaces data.
		final SelfAdData ad = data;
		if (activity == null || ad == null) {
			listener.onAdError("no self ad or activity");
			return;
		}
		// Stamped on the campaign so the show and click events carry the page.
		ad.page = page;
		ad.res = ad.icon;
		// Stored in the field so hide can dismiss it; the listeners use the final local.
		final Dialog dialog = this.dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		LinearLayout body = new LinearLayout(activity);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView close = new TextView(activity);
		close.setText("×");
		close.setTextSize(32);
		close.setGravity(Gravity.END);
		body.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		ImageView icon = new ImageView(activity);
		icon.setImageResource(R.drawable.sellevio_placeholder);
		// 160 dp truncated without rounding, unlike BannerAdView.dp: density 1.5 gives 240 px.
		int size = (int) (160 * activity.getResources().getDisplayMetrics().density);
		body.addView(icon, new LinearLayout.LayoutParams(size, size));
		ImgLoader.getInstance().display(ad.iconurl, icon);
		TextView title = new TextView(activity);
		title.setText(ad.title);
		title.setTextSize(24);
		body.addView(title);
		TextView desc = new TextView(activity);
		desc.setText(ad.ldesc);
		body.addView(desc);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		body.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionUtils.gotoAction(activity, ad, "interstitial");
				listener.onAdClicked();
				if (SelfConstant.hasDataAgent) {
					EventUtils.event("interstitial", ad.page, "click", ad);
				}
				// Dismissing after the click work makes onAdClosed follow onAdClicked.
				dialog.dismiss();
			}
		});
		dialog.setContentView(body);
		// Every way the dialog closes ends here, so onAdClosed is the single close signal.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onAdClosed();
			}
		});
		dialog.show();
		// onAdShow is reported only after the dialog is displayed.
		listener.onAdShow();
		if (SelfConstant.hasDataAgent) {
			EventUtils.event("interstitial", ad.page, "show", ad);
		}
	}

	/**
	 * Closes the interstitial on screen, if any; the listener hears onAdClosed.
	 */
	public void hide() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
