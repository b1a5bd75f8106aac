/*
 * Carries the full response body; only classes in HttpClient's package can create one.
 */
package com.sellevio.utils.utils.http;

public class Response {
	/** the whole body */
	public final byte[] responseContent;

	Response(byte[] responseContent) {
		this.responseContent = responseContent;
	}
}
