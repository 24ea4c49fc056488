// Stand-in for the ERP an integration link (isc_database_link) points at, on the loopback server under /erp: logs users in
// with the accounts it was given, keeps the custom requests and the saved records it was sent.
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

public class JointErpServer {
	private static final String BASE = "/erp";
	/** database/user -> password */
	private static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();
	private static final Set<String> SESSIONS = ConcurrentHashMap.newKeySet();
	private static final Map<String, List<Map<String, Object>>> RECEIVED = new ConcurrentHashMap<>();

	/** Answers the ERP paths; returns the base address a link's url takes. */
	public static String start() {
		LoopbackServer.route(BASE, JointErpServer::handle);
		return "http://127.0.0.1:" + LoopbackServer.port() + BASE;
	}

	public static void addAccount(String database, String user, String password) {
		ACCOUNTS.put(database + '/' + user, password);
	}

	/** What the ERP was sent: custom requests under their action name, saved records under their form id. */
	public static List<Map<String, Object>> received(String actionOrForm) {
		return RECEIVED.getOrDefault(actionOrForm, new ArrayList<>());
	}

	private static void handle(HttpExchange ex) throws IOException {
		String[] path = ex.getRequestURI().getPath().substring(BASE.length() + 1).split("/");
		Object body = JSON.parse(LoopbackServer.body(ex.getRequestBody()));
		Map<String, Object> answer = new HashMap<>();
		answer.put("success", false);
		if ("login".equals(path[0])) {
			JSONObject acc = (JSONObject) body;
			if (acc.getString("password") != null
					&& acc.getString("password").equals(ACCOUNTS.get(acc.getString("database") + '/' + acc.getString("user")))) {
				String session = UUID.randomUUID().toString();
				SESSIONS.add(session);
				answer.put("success", true);
				answer.put("session", session);
			} else {
				answer.put("message", "wrong user or password");
			}
		} else if (!SESSIONS.contains(String.valueOf(ex.getRequestHeaders().getFirst("session")))) {
			LoopbackServer.reply(ex, 401, "application/json", "{\"success\":false,\"message\":\"not logged in\"}");
			return;
		} else if ("custom".equals(path[0])) {
			List<Map<String, Object>> list = RECEIVED.computeIfAbsent(path[1], k -> new ArrayList<>());
			list.add((JSONObject) body);
			answer.put("success", true);
			answer.put("actionName", path[1]);
			answer.put("count", list.size());
		} else if ("standard".equals(path[0]) && "save".equals(path[2])) {
			List<Map<String, Object>> list = RECEIVED.computeIfAbsent(path[1], k -> new ArrayList<>());
			JSONObject record = (JSONObject) body;
			record.put("id", list.size() + 1);
			list.add(record);
			answer.put("success", true);
			answer.put("id", list.size());
		} else if ("standard".equals(path[0]) && "view".equals(path[2])) {
			int id = ((JSONObject) body).getIntValue("id");
			List<Map<String, Object>> list = received(path[1]);
			answer.put("success", id >= 1 && id <= list.size());
			answer.put("data", id >= 1 && id <= list.size() ? list.get(id - 1) : null);
		} else {
			answer.put("message", "unknown operation: " + ex.getRequestURI().getPath());
		}
		LoopbackServer.reply(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(answer));
	}
}
