/*
 * Builds a PUT to the bare index name that creates the index, with the given settings map wrapped
 * as {"settings": ...}.
 */
package kd.scm.common.es.request;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 创建索引请求
 * 
 *
 */
public class CreateIndexRequest extends ESRequest {

	public CreateIndexRequest(String index, Map<String, Object> settingsMap, Map<String, String> params,
			int esServerVersion) {
		this.endpoint = index;
		this.data = createData(settingsMap);
		this.requestType = RequestType.PUT;
		this.contentType = ContentType.JSON;
		this.params = params;
	}

	private String createData(Map<String, Object> settingsMap) {

		JSONObject data = new JSONObject();

		// Nested maps serialize as nested objects, so {index: {number_of_shards: 5}} becomes
		// {"settings":{"index":{"number_of_shards":5}}}.
		data.put("settings", settingsMap);

		return data.toJSONString();
	}
}
