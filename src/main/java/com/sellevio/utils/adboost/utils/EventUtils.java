package com.sellevio.utils.adboost.utils;

import com.sellevio.utils.adboost.model.SelfAdData;
import com.sellevio.utils.data.DataAgent;

/**
 * Sends the self ads' show, click and close events to the backend.
 */
public class EventUtils {

	public static void event(String placement, String page, String action, SelfAdData data) {
		DataAgent.trackAdboostEvent(placement, page, action, data == null ? null : data.pkgname,
				data == null ? null : data.res);
	}
}
