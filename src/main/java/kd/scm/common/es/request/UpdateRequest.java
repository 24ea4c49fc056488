/*
 * Builds a bulk POST of partial updates: each map becomes an update action line plus a {"doc":
 * ...} body line, so the listed fields merge into existing documents. Unlike SaveRequest, no
 * upsert is sent, so an item whose id has no stored document fails with
 * document_missing_exception. The _id and _type handling matches SaveRequest.
 */
package kd.scm.common.es.request;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * ES批量更新数据请求（在原有索引数据基础上更新）
 * 
 *
 */
public class UpdateRequest extends ESRequest {

	private static final int DEFAULT_RETRY_ON_CONFLICT = 5;

	private static final String RETRY_ON_CONFLICT_KEY = "retry.on.conflict";

	public UpdateRequest(String index, List<Map<String, Object>> listMap, Map<String, String> params,
			int esServerVersion, String type) {
		this.endpoint = index + "/_bulk";
		this.data = createData(index, listMap, esServerVersion, type);
		this.requestType = RequestType.POST;
		this.contentType = ContentType.JSON;
		this.params = params;
	}

	private String createData(String index, List<Map<String, Object>> listMap, int esServerVersion, String type) {

		if (listMap == null || listMap.isEmpty()) {
			return "";
		}

		StringBuilder bulkSb = new StringBuilder();

		// The property is read per build. A missing or non-integer retry.on.conflict property
		// leaves the default of 5 conflict retries.
		int retryOnConflict = DEFAULT_RETRY_ON_CONFLICT;
		try {
			retryOnConflict = Integer
					.parseInt(System.getProperty(RETRY_ON_CONFLICT_KEY, String.valueOf(DEFAULT_RETRY_ON_CONFLICT)));
		} catch (Exception e) {
			// ignore
		}

		for (Map<String, Object> dataMap : listMap) {
			Object esIdObj = dataMap.get("_id");
			String docId = esIdObj == null ? null : String.valueOf(esIdObj);
			if (esIdObj != null) {
				// Removing _id changes the caller's map and keeps the metadata field out of the
				// partial document.
				dataMap.remove("_id", esIdObj);
			}
			JSONObject metaJson = new JSONObject();
			JSONObject updateAction = new JSONObject();
			updateAction.put("_index", index);
			if (docId != null && !"null".equals(docId)) {
				// 如果_id存在，将会作为document的主键id
				updateAction.put("_id", docId);
			}
			// Servers whose main version is 6 or lower get the caller's type name in each action
			// line.
			if (esServerVersion < 7) {
				// 7.0之前的版本需要指定_type
				updateAction.put("_type", type);
			}
			updateAction.put("retry_on_conflict", retryOnConflict);
			metaJson.put("update", updateAction);

			JSONObject bodyJson = new JSONObject();
			// The map itself, already stripped of _id, is the partial document. Stored fields that
			// are not in it keep their values.
			bodyJson.put("doc", dataMap);
			bulkSb.append(metaJson.toJSONString()).append("\n");
			bulkSb.append(bodyJson.toJSONString()).append("\n");
		}
		// A null or empty list returns an empty body instead of any action lines.
		return bulkSb.toString();
	}

}
