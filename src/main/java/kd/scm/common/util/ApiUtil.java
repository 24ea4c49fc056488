package kd.scm.common.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

import kd.bos.exception.KDBizException;
import kd.scm.common.eip.config.EipConfigration;

/**
 * EAS EIP接口工具
 */
public class ApiUtil {

	/**
	 * 登录EAS EIP（EAS接口配置未初始化时先初始化），返回TOKEN
	 *
	 * @return TOKEN
	 */
	public static String Login() {
		String url = EipConfigration.getHOST() + ':' + EipConfigration.getPORT() + "/easportal/eip/webAPI/login?user="
				+ encode(EipConfigration.getUSERNAME()) + "&password=" + encode(EipConfigration.getPW()) + "&dcName="
				+ encode(EipConfigration.getAIS()) + "&language=" + encode(EipConfigration.getLANGUAGE());
		try (CloseableHttpClient client = HttpClientBuilder.create().useSystemProperties().build()) {
			String body = EntityUtils.toString(client.execute(new HttpGet(url)).getEntity(), StandardCharsets.UTF_8);
			Map<?, ?> result = JacksonJsonUtil.fromJson(body, Map.class);
			if (result == null || !Integer.valueOf(0).equals(result.get("code"))) {
				throw new KDBizException(String.valueOf(result == null ? body : result.get("message")));
			}
			return String.valueOf(result.get("out"));
		} catch (IOException e) {
			throw new KDBizException(ExceptionUtil.getStackTrace(e));
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			throw new KDBizException(ExceptionUtil.getStackTrace(e));
		}
	}
}
