/*
 * Turns an InMobi request status into a log message, with a fixed text when the status is null.
 */
package com.sellevio.utils.nads.ad.inmobi;

import com.inmobi.ads.InMobiAdRequestStatus;

/**
 * InMobi helpers.
 */
public class InMoBiAdSdk {
	public static String getErrorMsg(InMobiAdRequestStatus status) {
		return status == null ? "unknown error" : status.getMessage();
	}
}
