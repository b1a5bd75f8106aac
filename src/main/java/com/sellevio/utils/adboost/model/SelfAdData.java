package com.sellevio.utils.adboost.model;

/**
 * One campaign of the app config; the fields are its JSON keys.
 */
public class SelfAdData {
	public String pkgname;
	public String title;
	public String sdesc;
	public String ldesc;
	public String offer_title;
	public String offer_sdesc;
	public String offer_ldesc;
	public String icon;
	public String iconurl;
	/** the page a click opens; when empty the app or its store page opens */
	public String url;
	public int coins;
	/** the offer wall that lists it */
	public int ad_task_type;
	/** the creative shown, set when shown */
	public String res;
	/** the page shown on, set when shown */
	public String page;
}
