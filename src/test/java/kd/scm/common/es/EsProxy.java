/*
 * Forwards each HTTP request to the ES node on a loopback port of its own, copying the method, the
 * path with its query, any JSON body and the node's status. Only the version number in the GET /
 * reply is rewritten. rootCalls and requests are plain fields written by the server's handler
 * thread; tests read them after their client calls return.
 */
package kd.scm.common.es;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubserver.EsNode;
import stubserver.LoopbackServer;

/**
 * Test support: a loopback HTTP front of the ES node, on its own port, that reports version 8.11.1 at GET / (so the
 * version-8 paths run against the node) and answers paths under /locked with 403 and no body. Only requests whose
 * path starts with "/" reach it (the JDK server refuses the others with its own 404).
 */
public class EsProxy implements AutoCloseable {
	/**
	 * Counts GET / requests; the version-cache tests use it to prove a probe ran only once.
	 */
	public int rootCalls;
	/** "METHOD path" of every request forwarded. */
	public final List<String> requests = new ArrayList<>();
	private final HttpServer server;
	/**
	 * Initialised before the constructor body runs, so the node is up before the proxy takes
	 * requests.
	 */
	private final String node = EsNode.start();

	public EsProxy() throws Exception {
		// Port 0 picks a free port; a backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::forward);
		server.start();
	}

	public String address() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	private void forward(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getRawPath();
		// The defaults are the reply for /locked paths, which are never forwarded or recorded.
		int status = 403;
		byte[] out = new byte[0];
		if (!path.startsWith("/locked")) {
			requests.add(ex.getRequestMethod() + " " + path);
			// getRequestURI keeps the query string, so parameters such as ignore_unavailable reach
			// the node.
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + node + ex.getRequestURI()).openConnection();
			c.setRequestMethod(ex.getRequestMethod());
			byte[] body = LoopbackServer.body(ex.getRequestBody()).getBytes(StandardCharsets.UTF_8);
			// Only requests that carry a body open an output stream to the node.
			if (body.length > 0) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/json");
				c.getOutputStream().write(body);
			}
			status = c.getResponseCode();
			// For statuses of 400 and up the body comes from getErrorStream, which can be null
			// when the node sends no body, hence the "" fallback.
			InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
			String text = in == null ? "" : LoopbackServer.body(in);
			if ("/".equals(path) && "GET".equals(ex.getRequestMethod())) {
				rootCalls++;
				// Replaces only the first "number" value, which in the root reply is the version,
				// so ESUtil sees "8.11.1".
				text = text.replaceFirst("\"number\"\\s*:\\s*\"[^\"]+\"", "\"number\" : \"8.11.1\"");
			}
			out = text.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		}
		// A length of -1 tells HttpServer no body follows, while 0 would start a chunked body.
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	@Override
	public void close() {
		// stop(0) closes at once without waiting for open exchanges.
		server.stop(0);
	}
}
