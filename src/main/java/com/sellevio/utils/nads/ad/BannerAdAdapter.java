package com.sellevio.utils.nads.ad;

import android.view.View;

/**
 * A banner: shown by adding its view.
 */
public abstract class BannerAdAdapter extends AdAdapter {
	public abstract View getBannerView();
}
