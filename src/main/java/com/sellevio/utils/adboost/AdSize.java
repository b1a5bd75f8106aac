package com.sellevio.utils.adboost;

/**
 * Banner sizes in dp; a width of -1 fills the parent.
 */
public enum AdSize {
	BANNER(320, 50), SMART_BANNER(-1, 50);

	public final int width;
	public final int height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
