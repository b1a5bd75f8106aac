package com.sellevio.utils.nads.ad;

import android.view.ViewGroup;

/**
 * A native ad: bound into the layout AdManager gives it.
 */
public abstract class NativeAdAdapter extends AdAdapter {
	public ViewGroup adLayout;

	public abstract void bindView(String page);
}
