// Stand-in for a remote file host on the loopback server: serves the files it was given under /files/<name>.
package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;

public class FileDownloadServer {
	private static final String BASE = "/files/";
	private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

	/** Serves the content under the name; returns its address. */
	public static String publish(String name, byte[] content) {
		FILES.put(name, content);
		LoopbackServer.route(BASE, FileDownloadServer::handle);
		return "http://127.0.0.1:" + LoopbackServer.port() + BASE + name;
	}

	private static void handle(HttpExchange ex) throws IOException {
		byte[] content = FILES.get(ex.getRequestURI().getPath().substring(BASE.length()));
		if (content == null) {
			LoopbackServer.reply(ex, 404, "text/plain", "no such file");
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(200, content.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(content);
		}
	}
}
