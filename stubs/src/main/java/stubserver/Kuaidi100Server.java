// Stand-in for the kuaidi100 parcel-tracking service (poll.kuaidi100.com/poll/query.do) on the loopback server: checks the
// signature with the accounts it was given and answers the traces it holds. Requests to that host are sent here through
// a proxy selector, so nothing leaves the machine.
package stubserver;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

public class Kuaidi100Server {
	public static final String HOST = "poll.kuaidi100.com";
	/** customer -> key */
	private static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();
	/** company|number -> trace lines */
	private static final Map<String, List<Map<String, String>>> TRACES = new ConcurrentHashMap<>();

	public static synchronized void start() {
		LoopbackServer.route("/poll/query.do", Kuaidi100Server::handle);
		ProxySelector previous = ProxySelector.getDefault();
		if (!(previous instanceof ToLoopback)) {
			ProxySelector.setDefault(new ToLoopback(previous));
		}
	}

	public static void addAccount(String customer, String key) {
		ACCOUNTS.put(customer, key);
	}

	public static void addTrace(String com, String num, String time, String context) {
		Map<String, String> line = new HashMap<>();
		line.put("time", time);
		line.put("context", context);
		TRACES.computeIfAbsent(com + '|' + num, k -> new ArrayList<>()).add(0, line);
	}

	private static void handle(HttpExchange ex) throws IOException {
		Map<String, String> form = EasEipServer.params(LoopbackServer.body(ex.getRequestBody()));
		String key = ACCOUNTS.get(String.valueOf(form.get("customer")));
		Map<String, Object> answer = new HashMap<>();
		if (key == null || !md5(form.get("param") + key + form.get("customer")).equals(form.get("sign"))) {
			answer.put("result", false);
			answer.put("returnCode", "400");
			answer.put("message", "找不到对应公司或签名错误");
		} else {
			JSONObject param = JSON.parseObject(form.get("param"));
			List<Map<String, String>> trace = TRACES.get(param.getString("com") + '|' + param.getString("num"));
			if (trace == null) {
				answer.put("result", false);
				answer.put("returnCode", "500");
				answer.put("message", "查询无结果，请隔段时间再查");
			} else {
				answer.put("message", "ok");
				answer.put("status", "200");
				answer.put("com", param.getString("com"));
				answer.put("nu", param.getString("num"));
				answer.put("data", trace);
			}
		}
		LoopbackServer.reply(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(answer));
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sends HTTP for the tracking host to the loopback server as a proxy; other addresses as before. */
	private static final class ToLoopback extends ProxySelector {
		private final ProxySelector previous;

		ToLoopback(ProxySelector previous) {
			this.previous = previous;
		}

		@Override
		public List<Proxy> select(URI uri) {
			if (HOST.equalsIgnoreCase(uri.getHost())) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", LoopbackServer.port())));
			}
			return previous == null ? Collections.singletonList(Proxy.NO_PROXY) : previous.select(uri);
		}

		@Override
		public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			if (previous != null) {
				previous.connectFailed(uri, sa, ioe);
			}
		}
	}
}
