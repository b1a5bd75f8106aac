/*
 * Parses a "key:value,..." string into a map and replaces all previous options on each load.
 */
package com.sellevio.utils.adboost.model;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * The push options of the app config (adtype_ctrl.optpush_cfg, "key:value,...").
 */
public class OptionPush {
	private static final OptionPush INSTANCE = new OptionPush();
	public final HashMap<String, String> options = new HashMap<String, String>();

	public static OptionPush getInstance() {
		return INSTANCE;
	}

	public void loadOptPush(String cfg) {
		options.clear();
		for (String item : cfg.split(",")) {
			int index = item.indexOf(':');
			// Skips items with no colon, with an empty key or with an empty value. For example,
			// "a:b:c" stores "a" → "b:c". When a key repeats, the later item wins.
			if (index > 0 && !TextUtils.isEmpty(item.substring(index + 1))) {
				options.put(item.substring(0, index), item.substring(index + 1));
			}
		}
	}
}
