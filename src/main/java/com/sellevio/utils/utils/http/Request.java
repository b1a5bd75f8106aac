/*
 * Holds the url of one GET, which onFailure receives back so the caller knows which request
 * failed.
 */
package com.sellevio.utils.utils.http;

public class Request {
	public final String url;

	public Request(String url) {
		this.url = url;
	}
}
