/*
 * Builds a bulk POST that upserts each map in the list. Every document becomes an update action
 * line followed by a body line with its fields as both doc and upsert, so existing documents are
 * merged and missing ones are created. A map's _id entry, if present, moves into the action line.
 * Servers below major version 7 also get the given _type.
 */
package kd.scm.common.es.request;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ES批量保存数据请求
 * 
 *
 */
public class SaveRequest extends ESRequest {

	/**
	 * This value is used when the retry.on.conflict system property is absent or is not an
	 * integer.
	 */
	private static final int DEFAULT_RETRY_ON_CONFLICT = 5;

	private static final String RETRY_ON_CONFLICT_KEY = "retry.on.conflict";

	public SaveRequest(String index, List<Map<String, Object>> listMap, Map<String, String> params, int esServerVersion,
			String type) {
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

		int retryOnConflict = DEFAULT_RETRY_ON_CONFLICT;
		try {
			// The property is read each time a request is built, so changing it affects later
			// requests. A value like "abc" throws NumberFormatException, which is caught, leaving
			// 5.
			retryOnConflict = Integer
					.parseInt(System.getProperty(RETRY_ON_CONFLICT_KEY, String.valueOf(DEFAULT_RETRY_ON_CONFLICT)));
		} catch (Exception e) {
			// ignore
		}

		for (Map<String, Object> dataMap : listMap) {
			Object esIdObj = dataMap.get("_id");
			String docId = esIdObj == null ? null : String.valueOf(esIdObj);
			if (esIdObj != null) {
				// Removing _id changes the caller's map. The id must stay out of the body because
				// Elasticsearch rejects _id as a field inside a document.
				dataMap.remove("_id", esIdObj);
			}
			JSONObject metaJson = new JSONObject();
			JSONObject updateAction = new JSONObject();
			updateAction.put("_index", index);
			// An id whose text is "null" is treated like a missing one and left out of the action
			// line.
			if (docId != null && !"null".equals(docId)) {
				// 如果_id存在，将会作为document的主键id
				updateAction.put("_id", docId);
			}
			if (esServerVersion < 7) {
				// 7.0之前的版本需要指定_type
				updateAction.put("_type", type);
			}
			// Elasticsearch retries an update this many times when it hits a version conflict.
			updateAction.put("retry_on_conflict", retryOnConflict);
			metaJson.put("update", updateAction);

			// doc gets a copy and upsert gets the original map, and both hold the same fields. For
			// example, {name: a} produces {"doc":{"name":"a"},"upsert":{"name":"a"}}.
			Map<String, Object> dataMapCopy = new HashMap<String, Object>(dataMap);
			JSONObject bodyJson = new JSONObject();
			bodyJson.put("doc", dataMapCopy);
			bodyJson.put("upsert", dataMap);
			bulkSb.append(metaJson.toJSONString()).append("\n");
			bulkSb.append(bodyJson.toJSONString()).append("\n");

		}
		// Each line, including the last, ends in a newline, as the bulk API requires.
		return bulkSb.toString();
	}

}
