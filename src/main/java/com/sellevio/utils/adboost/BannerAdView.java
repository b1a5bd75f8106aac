/*
 * A FrameLayout holding one row: a 48 dp icon beside a column with a title and text. NativeAdView
 * reuses it with adtype "native". loadAd picks a campaign through DataAdapter and reports the
 * result on BaseAgent.HANDLER. showAd copies the loaded campaign into the views and into shown,
 * and a click acts on shown. The AdListener must be set before loadAd, showAd or a click, because
 * each calls it without a null check.
 */
package com.sellevio.utils.adboost;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
 * A self ad banner: the campaign's icon, title and short text; a click opens the campaign.
 */
public class BannerAdView extends FrameLayout {
	private final String adtype;
	/**
	 * Package-private so NativeAdView can append its start button to this same row.
	 */
	final LinearLayout row;
	private final ImageView icon;
	private final TextView title;
	private final TextView desc;
	private AdListener listener;
	/**
	 * The campaign from the latest loadAd, or null when none was available.
	 */
	private SelfAdData data;
	/** the campaign on screen: a reload replaces data while it still shows */
	private SelfAdData shown;

	public BannerAdView(Context context) {
		// The public constructor uses "banner", which picks the short text and the config's banner
		// rules.
		this(context, "banner");
	}

	BannerAdView(Context context, String adtype) {
		super(context);
		this.adtype = adtype;
		row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		icon = new ImageView(context);
		icon.setImageResource(R.drawable.sellevio_placeholder);
		row.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		title = new TextView(context);
		desc = new TextView(context);
		texts.addView(title);
		texts.addView(desc);
		// Width 0 with weight 1 lets the text column fill whatever the 48 dp icon leaves.
		row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		addView(row);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				click();
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Sizes the banner, keeping the layout params of the parent it may already sit in.
	 */
	public void setAdSize(AdSize size) {
		ViewGroup.LayoutParams params = getLayoutParams() != null ? getLayoutParams() : new ViewGroup.LayoutParams(0, 0);
		// For example, SMART_BANNER's width of -1 becomes MATCH_PARENT. BANNER at density 2 gives
		// 640 px by 100 px.
		params.width = size.width < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : dp(size.width);
		params.height = dp(size.height);
		setLayoutParams(params);
	}

	/**
	 * Picks a campaign; the listener hears onAdLoaded or onAdError on the main thread.
	 */
	public void loadAd() {
		// The page is null, so the config check in hasSelfAd runs without a page.
		data = DataAdapter.getSelfAd(adtype, null);
		BaseAgent.HANDLER.post(new Runnable() {
			@Override
			public void run() {
				// data is read when the runnable runs, not when it is posted, so a second loadAd
				// before then decides the outcome.
				if (data != null) {
					listener.onAdLoaded();
				} else {
					listener.onAdError("no self ad");
				}
			}
		});
	}

	public void showAd() {
		if (data == null) {
			return;
		}
		// Clicks use shown, so a later loadAd that replaces data does not change what a click
		// opens.
		shown = data;
		data.res = data.icon;
		title.setText(data.title);
		// Native views show the long text; every other adtype shows the short text.
		desc.setText("native".equals(adtype) ? data.ldesc : data.sdesc);
		icon.setImageResource(R.drawable.sellevio_placeholder);
		ImgLoader.getInstance().display(data.iconurl, icon);
		listener.onAdShow();
		if (SelfConstant.hasDataAgent) {
			EventUtils.event(adtype, data.page, "show", data);
		}
	}

	public boolean isReady() {
		return data != null;
	}

	private void click() {
		// A click before any showAd does nothing.
		if (shown != null) {
			ActionUtils.gotoAction(getContext(), shown, adtype);
			listener.onAdClicked();
			if (SelfConstant.hasDataAgent) {
				EventUtils.event(adtype, shown.page, "click", shown);
			}
		}
	}

	int dp(int dp) {
		// Rounds to the nearest pixel: 45 dp at density 1.5 is 67.5, plus 0.5 gives 68.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
