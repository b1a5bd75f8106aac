package com.sellevio.utils.nads.ad;

/**
 * A rewarded video.
 */
public abstract class VideoAdAdapter extends AdAdapter {
	/** whether the next show reports onRewarded */
	public boolean needRewarded;
}
