/*
 * Builds a PUT to index/_settings whose body is the settings map serialized directly as JSON,
 * without the settings wrapper that CreateIndexRequest adds.
 */
package kd.scm.common.es.request;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 更新索引setting请求
 * 
 *
 */
public class UpdateSettingRequest extends ESRequest {

	public UpdateSettingRequest(String index, Map<String, Object> settingsMap, Map<String, String> params,
							   int esServerVersion) {
		this.endpoint = index + "/_settings";
		this.data = createData(settingsMap);
		this.requestType = ESRequest.RequestType.PUT;
		this.contentType = ESRequest.ContentType.JSON;
		this.params = params;
	}

	private String createData(Map<String, Object> settingsMap) {
		// For example, {index.refresh_interval: 60s} becomes {"index.refresh_interval":"60s"}.
		// Elasticsearch accepts dotted keys as flat setting names.
		return JSONObject.toJSONString(settingsMap);
	}
}
