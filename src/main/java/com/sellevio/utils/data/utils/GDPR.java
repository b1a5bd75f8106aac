package com.sellevio.utils.data.utils;

import android.text.TextUtils;

import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.plugin.BaseAgent;
import com.sellevio.utils.plugin.Constant;
import com.sellevio.utils.utils.LocalUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The user's consent to the privacy policy. The host calls agree() or disagree() after its own
 * prompt.
 */
public class GDPR {
	private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI",
			"FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES",
			"SE", "IS", "LI", "NO", "GB");

	public static boolean disagreePolicy() {
		return !Constant.agreePolicy;
	}

	public static void agree() {
		setPolicy(true);
		if (BaseAgent.gdprListener != null) {
			BaseAgent.gdprListener.agree();
		}
	}

	public static void disagree() {
		setPolicy(false);
		if (BaseAgent.gdprListener != null) {
			BaseAgent.gdprListener.disagree();
		}
	}

	private static void setPolicy(boolean agree) {
		Constant.agreePolicy = agree;
		Constant.confirm_gdpr = true;
		AppStart.cache.putBoolean("agreePolicy", agree);
		AppStart.cache.putBoolean("confirm_gdpr", true);
	}

	/**
	 * @return 1 when the locale's country is in the EEA (or the UK) or unknown, else 0
	 */
	public static int requestLocationInEeaOrUnknown() {
		String country = LocalUtils.getCtyByLocale();
		return TextUtils.isEmpty(country) || EEA.contains(country.toUpperCase()) ? 1 : 0;
	}
}
