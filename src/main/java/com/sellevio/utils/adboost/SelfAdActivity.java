/*
 * Chooses its content from the intent at creation and forwards lifecycle calls to it. "offer" in
 * the extra "model" gives an OfferModelView, and anything else gives a WebviewModelView. Back
 * closes the activity only when the content agrees.
 */
package com.sellevio.utils.adboost;

import android.app.Activity;
import android.os.Bundle;

import com.sellevio.utils.adboost.modelview.BaseModelView;
import com.sellevio.utils.adboost.modelview.OfferModelView;
import com.sellevio.utils.adboost.modelview.WebviewModelView;

/**
 * Hosts the offer wall (extra "model" = "offer") or a web page (extra "url").
 */
public class SelfAdActivity extends Activity {
	private BaseModelView mv;

	@Override
	protected void onCreate(Bundle saved) {
		super.onCreate(saved);
		// A missing or different model value falls back to the web view content.
		mv = "offer".equals(getIntent().getStringExtra("model")) ? new OfferModelView() : new WebviewModelView();
		mv.onCreate(this, saved);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mv.onResume();
	}

	@Override
	protected void onDestroy() {
		// The content is torn down before super.onDestroy.
		mv.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mv.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// When the content returns false, the activity stays open.
		if (mv.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
