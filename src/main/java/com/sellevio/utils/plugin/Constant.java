package com.sellevio.utils.plugin;

/**
 * The SDK's settings: set from the host's manifest meta-data by AppStart, or by the host.
 */
public class Constant {
	public static String pubid;
	public static String appkey;
	/** the backend domain, meta-data SERVER_DOMAIN; may carry its scheme */
	public static String currentDomain;
	public static String language;
	/** ends with "/" */
	public static String publicResourceDir;
	public static int taskType = 0;
	public static boolean agreePolicy;
	public static boolean confirm_gdpr;
	public static int gameLevel;
	/** "state:token,..." with states success, failed, unknow, other */
	public static String adjust_purchase_token;
	/** "sku:token,..." */
	public static String adjust_sku_token;

	/**
	 * @return the url of path on domain; https unless the domain gives its scheme
	 */
	public static String getUrlTemplate(String domain, String path) {
		return (domain.contains("://") ? domain : "https://" + domain) + (path.startsWith("/") ? "" : "/") + path;
	}
}
