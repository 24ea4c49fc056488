// Stand-in for the EAS EIP web API (/easportal/eip/webAPI) on the loopback server: logs users in with the accounts it was
// given, issues tokens, and keeps the records sent to each data service.
package stubserver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

public class EasEipServer {
	private static final String BASE = "/easportal/eip/webAPI";
	/** user -> {password, dcName} */
	private static final Map<String, String[]> USERS = new ConcurrentHashMap<>();
	/** token -> dcName */
	private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
	private static final Map<String, List<Map<String, Object>>> RECORDS = new ConcurrentHashMap<>();
	private static final AtomicInteger LOGINS = new AtomicInteger();

	/** Answers the EIP paths; returns the port. */
	public static int start() {
		LoopbackServer.route(BASE, EasEipServer::handle);
		return LoopbackServer.port();
	}

	public static void addUser(String user, String password, String dcName) {
		USERS.put(user, new String[] { password, dcName });
	}

	public static int logins() {
		return LOGINS.get();
	}

	/** The records a data service was sent. */
	public static List<Map<String, Object>> records(String interfaceId) {
		return RECORDS.getOrDefault(interfaceId, new ArrayList<>());
	}

	private static void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = params(ex.getRequestURI().getRawQuery());
		String path = ex.getRequestURI().getPath().substring(BASE.length());
		Map<String, Object> answer = new HashMap<>();
		if ("/login".equals(path)) {
			String[] account = USERS.get(String.valueOf(q.get("user")));
			if (account != null && account[0].equals(q.get("password")) && account[1].equals(q.get("dcName"))) {
				String token = UUID.randomUUID().toString() + "+/";
				TOKENS.put(token, account[1]);
				LOGINS.incrementAndGet();
				answer.put("code", 0);
				answer.put("message", "SUCCESS");
				answer.put("out", token);
			} else {
				answer.put("code", 1);
				answer.put("message", "login failed: " + q.get("user"));
			}
		} else if (path.startsWith("/dataService/")) {
			String id = path.substring("/dataService/".length());
			String dc = q.get("token") == null ? null : TOKENS.get(q.get("token"));
			if (dc == null || !dc.equals(q.get("AIS")) || q.get("license") == null || q.get("license").isEmpty()) {
				answer.put("code", 2);
				answer.put("message", "invalid token or license");
			} else if ("POST".equals(ex.getRequestMethod())) {
				JSONObject record = JSON.parseObject(LoopbackServer.body(ex.getRequestBody()));
				List<Map<String, Object>> list = RECORDS.computeIfAbsent(id, k -> new ArrayList<>());
				record.put("id", list.size() + 1);
				list.add(record);
				answer.put("code", 0);
				answer.put("out", record);
			} else {
				JSONObject filter = JSON.parseObject(q.get("data"));
				List<Map<String, Object>> found = new ArrayList<>();
				for (Map<String, Object> r : records(id)) {
					boolean all = true;
					for (Map.Entry<String, Object> f : filter.entrySet()) {
						all &= String.valueOf(f.getValue()).equals(String.valueOf(r.get(f.getKey())));
					}
					if (all) {
						found.add(r);
					}
				}
				answer.put("code", 0);
				answer.put("out", found);
			}
		} else {
			LoopbackServer.reply(ex, 404, "text/plain", "no such path");
			return;
		}
		LoopbackServer.reply(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(answer));
	}

	/** Decoded name=value pairs of a query or form text. */
	static Map<String, String> params(String text) throws UnsupportedEncodingException {
		Map<String, String> map = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}
}
