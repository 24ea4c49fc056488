/*
 * Three overloads send a data map as a named action over an integration link. Implementations fill
 * in the facade and the data key when callers omit them.
 */
package kd.scm.common.isc.util;

import java.util.Map;

/**
 * 通过集成云连接发送请求到对接系统
 */
public interface IIscSend {

	/**
	 * @param map 数据
	 * @param method 动作名称
	 * @param linkParam 集成云连接参数（iscblink）
	 * @return 对接系统返回结果
	 */
	String doExec(Map<String, Object> map, String method, Object linkParam);

	/**
	 * Same as the three-argument form, but the caller supplies the facade.
	 */
	String doExec(Map<String, Object> map, String method, String facade, Object linkParam);

	/**
	 * @param paramMapKey 数据在请求中的键
	 */
	String doExec(Map<String, Object> map, String method, String facade, String paramMapKey, Object linkParam);
}
