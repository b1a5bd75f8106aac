package com.sellevio.utils.utils;

import java.util.Locale;
import java.util.Random;

public class LocalUtils {
	private static final Random RANDOM = new Random();

	/**
	 * @return a number in [0, bound), 0 when bound is not positive
	 */
	public static int getRandomNumber(int bound) {
		return bound <= 0 ? 0 : RANDOM.nextInt(bound);
	}

	public static String getCtyByLocale() {
		return Locale.getDefault().getCountry();
	}
}
