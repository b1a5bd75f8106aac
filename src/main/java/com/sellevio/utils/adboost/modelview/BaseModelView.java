package com.sellevio.utils.adboost.modelview;

import android.app.Activity;
import android.os.Bundle;

/**
 * The content of SelfAdActivity, which forwards its lifecycle.
 */
public interface BaseModelView {
	void onCreate(Activity activity, Bundle saved);

	void onResume();

	void onDestroy();

	/**
	 * @return true when the activity may close
	 */
	boolean onBackPressed();

	void onSaveInstanceState(Bundle bundle);

	String getPlacementId();
}
