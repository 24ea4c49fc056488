/*
 * Thin wrapper that logs in to the EIP interface through EipLoginService and returns the token it
 * produces.
 */
package kd.scm.common.util;

import kd.scm.common.eip.EipLoginService;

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
		return new EipLoginService().process(null);
	}
}
