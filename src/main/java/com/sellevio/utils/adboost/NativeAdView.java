package com.sellevio.utils.adboost;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.sellevio.utils.R;
import com.sellevio.utils.adboost.model.AdConfig;

/**
 * A self native ad: the campaign's icon, title, long text and a start button (in the config's
 * native_btn_color); a click opens the campaign.
 */
public class NativeAdView extends BannerAdView {

	public NativeAdView(Context context) {
		super(context, "native");
		Button start = new Button(context);
		start.setText(R.string.sellevio_offer_start);
		String color = AdConfig.getInstance().native_btn_color;
		if (!TextUtils.isEmpty(color)) {
			start.setBackgroundColor(Color.parseColor(color));
		}
		start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performClick();
			}
		});
		row.addView(start);
	}
}
