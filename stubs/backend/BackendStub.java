// Stand-in for the SDK's backend (not the real server): a small HTTP server on 127.0.0.1 that
// serves what it is given by path and records every request it receives.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendStub {
	private final HttpServer server;
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** path?query of each request, in arrival order */
	public final List<String> requests = new CopyOnWriteArrayList<String>();

	public BackendStub() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				String query = exchange.getRequestURI().getRawQuery();
				requests.add(query == null ? path : path + "?" + query);
				byte[] body = files.get(path);
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					if (body != null) {
						out.write(body);
					}
				}
			}
		});
		server.start();
	}

	/** the value for meta-data SERVER_DOMAIN */
	public String domain() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public BackendStub serve(String path, byte[] body) {
		files.put(path, body);
		return this;
	}

	/** serves the files of dir, zipped at the zip's root */
	public BackendStub serveZip(String path, File dir) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (File file : dir.listFiles()) {
				zip.putNextEntry(new ZipEntry(file.getName()));
				zip.write(Files.readAllBytes(file.toPath()));
			}
		}
		return serve(path, bytes.toByteArray());
	}

	/** waits up to timeoutMs for a request whose path?query starts with prefix */
	public String awaitRequest(String prefix, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		do {
			for (String r : requests) {
				if (r.startsWith(prefix)) {
					return r;
				}
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	public void stop() {
		server.stop(0);
	}
}
