package com.sellevio.utils.nads.model;

import com.sellevio.utils.ads.model.AdBase;

/**
 * One configured ad network entry of the app config's "adnets".
 */
public class AdsData extends AdBase {
	public AdsData(String name, String type) {
		super(name, type);
	}
}
