// Stand-in for JD's sign-in service and API gateway (bizapi.jd.com, api-iop.jd.com, oauth-iop.jd.com) on the loopback HTTPS server: issues and checks its own tokens.
package stubserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.codec.digest.DigestUtils;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

/**
 * Password login (/oauth2/access_token: client id, timestamp, user name, MD5 of the password and an
 * upper-case MD5 sign of secret + timestamp + client id + user + password MD5 + grant type + secret),
 * refresh (/oauth2/refresh_token and /iopOauth/accessToken: refresh token with client id and secret)
 * and the API paths under /api/, which need a live access token in "token" and echo the other
 * parameters. Answers carry success, resultCode, resultMessage and result.
 */
public class JdMallServer {
	private static final long DAY = 24L * 3600 * 1000;
	private static final Map<String, String> CLIENTS = new ConcurrentHashMap<>();
	private static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();
	/** Issued token → client id and expiry. */
	private static final Map<String, Object[]> REFRESH_TOKENS = new ConcurrentHashMap<>();
	private static final Map<String, Object[]> ACCESS_TOKENS = new ConcurrentHashMap<>();
	private static final List<String> CALLS = new CopyOnWriteArrayList<>();

	/** Starts the HTTPS server (once) and routes JD's paths to this stand-in. */
	public static void start() {
		LoopbackHttpsServer.route("/oauth2/access_token", ex -> answer(ex, login(form(ex))));
		LoopbackHttpsServer.route("/oauth2/refresh_token", ex -> answer(ex, refresh(form(ex))));
		LoopbackHttpsServer.route("/iopOauth/accessToken", ex -> answer(ex, refresh(form(ex))));
		LoopbackHttpsServer.route("/api/", ex -> answer(ex, api(form(ex))));
	}

	/** Registers an application (client id and secret). */
	public static void addClient(String clientId, String secret) {
		CLIENTS.put(clientId, secret);
	}

	/** Registers a mall account with its plain password. */
	public static void addAccount(String userName, String password) {
		ACCOUNTS.put(userName, password);
	}

	/** "host path" of each request answered, oldest first. */
	public static List<String> calls() {
		return new ArrayList<>(CALLS);
	}

	/** Forgets clients, accounts, issued tokens and calls. */
	public static void reset() {
		CLIENTS.clear();
		ACCOUNTS.clear();
		REFRESH_TOKENS.clear();
		ACCESS_TOKENS.clear();
		CALLS.clear();
	}

	private static JSONObject login(Map<String, String> p) {
		String clientId = p.get("client_id");
		String secret = CLIENTS.get(clientId);
		if (secret == null || !"access_token".equals(p.get("grant_type"))) {
			return fail("2001", "client_id is invalid");
		}
		String sign = DigestUtils.md5Hex(secret + p.get("timestamp") + clientId + p.get("username") + p.get("password")
				+ p.get("grant_type") + secret).toUpperCase();
		if (!sign.equals(p.get("sign"))) {
			return fail("2002", "sign is invalid");
		}
		String password = ACCOUNTS.get(p.get("username"));
		if (password == null || !DigestUtils.md5Hex(password).equals(p.get("password"))) {
			return fail("2003", "username or password is wrong");
		}
		String refreshToken = UUID.randomUUID().toString().replace("-", "");
		long refreshExpires = System.currentTimeMillis() + 365 * DAY;
		REFRESH_TOKENS.put(refreshToken, new Object[] { clientId, refreshExpires });
		JSONObject result = issueAccessToken(clientId);
		result.put("uid", p.get("username"));
		result.put("refresh_token", refreshToken);
		result.put("refresh_token_expires", refreshExpires);
		return ok(result);
	}

	private static JSONObject refresh(Map<String, String> p) {
		String clientId = p.get("client_id");
		if (!CLIENTS.containsKey(clientId) || !CLIENTS.get(clientId).equals(p.get("client_secret"))) {
			return fail("2001", "client_id or client_secret is invalid");
		}
		Object[] grant = REFRESH_TOKENS.get(String.valueOf(p.get("refresh_token")));
		if (grant == null || !clientId.equals(grant[0]) || (Long) grant[1] < System.currentTimeMillis()) {
			return fail("2011", "refresh_token is invalid or expired");
		}
		JSONObject result = issueAccessToken(clientId);
		result.put("refresh_token", p.get("refresh_token"));
		result.put("refresh_token_expires", grant[1]);
		return ok(result);
	}

	private static JSONObject api(Map<String, String> p) {
		Object[] grant = ACCESS_TOKENS.get(String.valueOf(p.remove("token")));
		if (grant == null || (Long) grant[1] < System.currentTimeMillis()) {
			return fail("1003", "token is invalid or expired");
		}
		return ok(new JSONObject(new LinkedHashMap<>(p)));
	}

	private static JSONObject issueAccessToken(String clientId) {
		String accessToken = UUID.randomUUID().toString().replace("-", "");
		long now = System.currentTimeMillis();
		ACCESS_TOKENS.put(accessToken, new Object[] { clientId, now + DAY });
		JSONObject result = new JSONObject(true);
		result.put("access_token", accessToken);
		result.put("expires_in", DAY / 1000);
		result.put("time", now);
		return result;
	}

	private static JSONObject ok(JSONObject result) {
		JSONObject answer = new JSONObject(true);
		answer.put("success", true);
		answer.put("resultCode", "0000");
		answer.put("resultMessage", "");
		answer.put("result", result);
		return answer;
	}

	private static JSONObject fail(String code, String message) {
		JSONObject answer = new JSONObject(true);
		answer.put("success", false);
		answer.put("resultCode", code);
		answer.put("resultMessage", message);
		return answer;
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		CALLS.add(ex.getRequestHeaders().getFirst("Host") + " " + ex.getRequestURI().getPath());
		Map<String, String> params = new LinkedHashMap<>();
		String body = LoopbackServer.body(ex.getRequestBody());
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8.name()),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8.name()));
			}
		}
		return params;
	}

	private static void answer(HttpExchange ex, JSONObject answer) throws IOException {
		LoopbackServer.reply(ex, 200, "application/json;charset=UTF-8", answer.toJSONString());
	}
}
