/*
 * Every request logs in afresh, and no session is kept between calls. send checks the link, and
 * login posts the credentials to url/login and takes the session from a successful reply. send
 * then posts the body to url plus path with that session in a header. Replies are returned as raw
 * text.
 */
package kd.scm.common.systemjoint;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.scm.common.util.ExceptionUtil;

/**
 * 按集成云连接（isc_database_link：url 地址，database 数据中心，user 用户，password 密码）以HTTP请求对接系统：
 * 先登录（POST url/login）取得会话，再以会话发送自定义请求（url/custom/动作名）或标准请求（url/standard/表单/操作），返回应答内容
 */
public final class HttpJointSystemHelper {

	/**
	 * 自定义请求
	 *
	 * @param request 请求，actionName 为动作名
	 * @param iscLink 集成云连接
	 */
	public static Object sendCustomRequest(Map<String, Object> request, DynamicObject iscLink) {
		// actionName becomes the last path segment, so "saveX" posts to url/custom/saveX. The
		// whole request map, actionName included, is the body.
		return send(iscLink, "/custom/" + request.get("actionName"), request);
	}

	/**
	 * 标准请求：对表单 formid 执行操作 opr
	 */
	public static Object sendStandardRequest(Object param, String opr, String formid, DynamicObject iscLink) {
		// formid "bd_x" with opr "save" posts param to url/standard/bd_x/save.
		return send(iscLink, "/standard/" + formid + '/' + opr, param);
	}

	/**
	 * @return true 登录成功，false 登录失败（无集成云连接时也为false）
	 */
	public static boolean doLogin(DynamicObject iscLink) {
		// The null check runs before login, so a missing link gives false instead of throwing.
		return iscLink != null && login(iscLink) != null;
	}

	private static String login(DynamicObject iscLink) {
		Map<String, Object> account = new HashMap<>(4);
		account.put("database", iscLink.getString("database"));
		account.put("user", iscLink.getString("user"));
		account.put("password", iscLink.getString("password"));
		JSONObject answer = JSON.parseObject(post(iscLink.getString("url") + "/login", account, null));
		// The session is returned only when success is true; a missing success field reads as
		// false and gives null.
		return answer.getBooleanValue("success") ? answer.getString("session") : null;
	}

	private static String send(DynamicObject iscLink, String path, Object body) {
		// A missing link is reported before any HTTP call is made.
		if (iscLink == null) {
			throw new KDBizException(ResManager.loadKDString("无有效集成云连接器数据，无法执行集成云请求。", "HttpJointSystemHelper_0", "scm-common"));
		}
		String session = login(iscLink);
		if (session == null) {
			// The message names the link by its number.
			throw new KDBizException(String.format(ResManager.loadKDString("登录对接系统失败：%s", "HttpJointSystemHelper_1", "scm-common"),
					iscLink.getString("number")));
		}
		return post(iscLink.getString("url") + path, body, session);
	}

	private static String post(String url, Object body, String session) {
		HttpPost post = new HttpPost(url);
		// login passes a null session, so its post carries no session header.
		if (session != null) {
			post.setHeader("session", session);
		}
		post.setEntity(new StringEntity(JSON.toJSONString(body), ContentType.APPLICATION_JSON));
		// try-with-resources closes the response and then the client, and a new client is created
		// for each request. IOException is converted to KDBizException carrying the stack trace
		// text.
		try (CloseableHttpClient client = HttpClients.createDefault(); CloseableHttpResponse response = client.execute(post)) {
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			throw new KDBizException(ExceptionUtil.getStackTrace(e));
		}
	}
}
