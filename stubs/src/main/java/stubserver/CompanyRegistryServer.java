// Stand-in for the company-registration look-up service on the loopback server: checks the client it was given and answers
// the registered companies whose name contains the key word.
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

public class CompanyRegistryServer {
	/** client_id -> client_secret */
	private static final Map<String, String> CLIENTS = new ConcurrentHashMap<>();
	private static final List<Map<String, Object>> COMPANIES = new CopyOnWriteArrayList<>();

	/** Answers the look-up path; returns the address the config's ip takes. */
	public static String start() {
		LoopbackServer.route("/company/getCompanyByKeyWord", CompanyRegistryServer::handle);
		return "http://127.0.0.1:" + LoopbackServer.port();
	}

	public static void addClient(String id, String secret) {
		CLIENTS.put(id, secret);
	}

	public static void addCompany(Map<String, Object> company) {
		COMPANIES.add(company);
	}

	private static void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = EasEipServer.params(ex.getRequestURI().getRawQuery());
		JSONObject req = JSON.parseObject(LoopbackServer.body(ex.getRequestBody()));
		Map<String, Object> answer = new HashMap<>();
		String secret = CLIENTS.get(String.valueOf(q.get("client_id")));
		if (secret == null || !secret.equals(q.get("client_secret")) || req == null) {
			answer.put("status", "fail");
			answer.put("message", "invalid client");
		} else {
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> c : COMPANIES) {
				if (String.valueOf(c.get("companyName")).contains(req.getString("keyWord"))) {
					found.add(c);
				}
			}
			answer.put("status", "success");
			answer.put("data", found);
		}
		LoopbackServer.reply(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(answer));
	}
}
