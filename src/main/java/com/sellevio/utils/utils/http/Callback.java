/*
 * Receives the outcome of one HttpClient request: the body on success, or the IOException on
 * failure.
 */
package com.sellevio.utils.utils.http;

import java.io.IOException;

public interface Callback {
	void onResponse(Response response);

	void onFailure(Request request, IOException e);
}
