/*
 * Takes a request map and returns the result as a map.
 */
package kd.scm.common.kuaidi100.api;

import java.util.Map;

/**
 * HTTP接口服务
 */
public interface IHttpApiService {

	Map<String, Object> executeApi(Map<String, Object> map);
}
