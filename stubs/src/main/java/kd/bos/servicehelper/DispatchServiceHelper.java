// Stand-in for the platform's DispatchServiceHelper: services registered by cloud, app and name, the integration cloud's resource
// import, and the external services of enabled custom-API records ('isc_apic_script'); an unknown service fails.
package kd.bos.servicehelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.isc.util.misc.NetUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class DispatchServiceHelper {
	private static final Pattern VAR = Pattern.compile("\\$\\{(\\w+)}");
	private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

	/** An app deploys a service (the host's part). */
	public static void registerBizService(String cloudId, String appId, String serviceName, Object service) {
		SERVICES.put(cloudId + "." + appId + "." + serviceName, service);
	}

	/** Calls the public method of that name taking that many arguments on the registered service. */
	public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... paras) {
		String key = cloudId + "." + appId + "." + serviceName + "." + methodName;
		Object service = SERVICES.get(cloudId + "." + appId + "." + serviceName);
		if (service != null) {
			for (Method m : service.getClass().getMethods()) {
				if (m.getName().equals(methodName) && m.getParameterCount() == paras.length) {
					try {
						return m.invoke(service, paras);
					} catch (InvocationTargetException e) {
						throw new KDException(e.getCause(), new ErrorCode("bizServiceError", "%s"), key);
					} catch (IllegalAccessException e) {
						throw new KDException(e, new ErrorCode("bizServiceError", "%s"), key);
					}
				}
			}
		}
		if ("isc.iscb.IscResourceService.importResourceWithPattern".equals(key)) {
			importCustomApi((String) paras[0]);
			return null;
		}
		throw new KDException(BosErrorCode.bOS, "service not found: " + key);
	}

	/** Stores the custom-API definition (JSON with number, name, method, url) as a disabled 'isc_apic_script' record. */
	private static void importCustomApi(String definition) {
		JSONObject def = JSON.parseObject(definition);
		DynamicObject script = BusinessDataServiceHelper.loadSingle("isc_apic_script",
				new QFilter[] { new QFilter("number", "=", def.getString("number")) });
		if (script == null) {
			script = BusinessDataServiceHelper.newDynamicObject("isc_apic_script");
			script.set("number", def.getString("number"));
			script.set("enable", "0");
		}
		script.set("name", def.getString("name"));
		script.set("script", definition);
		SaveServiceHelper.save(new DynamicObject[] { script });
	}

	/**
	 * Runs the enabled custom API of that number: an HTTP request to its url, whose ${name} parts are filled from the
	 * parameters; the other parameters go as form fields. Returns the answer's body.
	 */
	public static Object invokeExternalService(String appId, String number, Map<String, Object> params) {
		DynamicObject script = BusinessDataServiceHelper.loadSingle("isc_apic_script",
				new QFilter[] { new QFilter("number", "=", number) });
		if (script == null || !"1".equals(script.getString("enable"))) {
			throw new KDException(BosErrorCode.bOS, "no enabled custom API: " + number);
		}
		JSONObject def = JSON.parseObject(script.getString("script"));
		Matcher m = VAR.matcher(def.getString("url"));
		StringBuffer url = new StringBuffer();
		java.util.Set<String> used = new java.util.HashSet<>();
		while (m.find()) {
			used.add(m.group(1));
			m.appendReplacement(url, Matcher.quoteReplacement(String.valueOf(params.get(m.group(1)))));
		}
		m.appendTail(url);
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> p : params.entrySet()) {
				if (!used.contains(p.getKey())) {
					form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8"));
				}
			}
			HttpURLConnection con = (HttpURLConnection) new URL(url.toString()).openConnection();
			con.setRequestMethod(def.getString("method") == null ? "POST" : def.getString("method"));
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			try (OutputStream os = con.getOutputStream()) {
				os.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
			try (InputStream is = in) {
				return is == null ? "" : NetUtil.readText(is);
			}
		} catch (IOException e) {
			throw new KDException(e, BosErrorCode.bOS, "custom API " + number + " failed: " + e);
		}
	}
}
