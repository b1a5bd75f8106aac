/*
 * Runs each GET on a cached thread pool and reads the whole body into memory before calling back.
 * fetch throws on connect errors, timeouts and codes outside 200 to 299. get turns an IOException
 * into an onFailure call and otherwise makes one onResponse call. Callbacks run on the worker
 * thread, so they must post to the main thread themselves before they touch views.
 */
package com.sellevio.utils.utils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous GET. The callback runs on the worker thread: a 2xx answer reaches onResponse with
 * the whole body, anything else onFailure.
 */
public class HttpClient {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	public static void get(final Request request, final Callback callback) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				byte[] body;
				try {
					body = fetch(request.url);
				} catch (IOException e) {
					callback.onFailure(request, e);
					return;
				}
				callback.onResponse(new Response(body));
			}
		});
	}

	private static byte[] fetch(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and reading each wait at most 15 seconds before an IOException ends the
		// request.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			int code = conn.getResponseCode();
			// For example, a 404 becomes the IOException "HTTP 404 <url>" and reaches onFailure.
			if (code < 200 || code > 299) {
				throw new IOException("HTTP " + code + " " + url);
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				return out.toByteArray();
			}
		} finally {
			// Runs on success and on error alike, so the connection is always released.
			conn.disconnect();
		}
	}
}
