/*
 * Reads the login IP from the current request context and returns only the first entry of a
 * comma-separated list.
 */
package kd.scm.common.helper;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;

public class IPHelper {
	
	/**
	 * 获取登录时 IP 信息
	 */	
	public static String getLoginIp() {
		String loginIP = StringUtils.trim(RequestContext.get().getLoginIP());
		return getLoginIp(loginIP);
	}
	
	/**
	 * 获取登录时 IP 信息，多个 IP 以逗号分隔时取第一个
	 */
	public static String getLoginIp(String loginIP) {
		if (StringUtils.isBlank(loginIP)) {
			return null;
		}
		// For "a,b" this returns "a"; null or blank input already returned null above.
		String[] loginIPs = loginIP.split("\\,");
		return loginIPs[0];
	}
}
