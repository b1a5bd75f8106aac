package com.sellevio.utils.adboost;

/**
 * Settings of the self ads and the offer wall.
 */
public class SelfConstant {
	/** the folder of the page template zip, set by AdConfig */
	public static String templatePath;
	/** the folder the page template is unzipped to, set by AdConfig */
	public static String upZipTemplatePath;
	/** the stats agent (com.sellevio.utils.data.DataAgent) ships with this library */
	public static boolean hasDataAgent = true;
	/** the offer wall shows coins instead of the start text */
	public static boolean showCoins = false;
	public static String currencyUnit = "";
	/** coins shown per campaign coin */
	public static float exchange = 1f;
}
