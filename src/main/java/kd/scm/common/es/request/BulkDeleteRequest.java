/*
 * Builds a POST to index/_bulk whose body is newline-delimited JSON with one delete action line
 * per document id.
 */
package kd.scm.common.es.request;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * ES批量删除请求
 * 
 *
 */
public class BulkDeleteRequest extends ESRequest {

	public BulkDeleteRequest(String index, List<String> docIdList, Map<String, String> params) {
		this.endpoint = index + "/_bulk";
		this.data = createData(index, docIdList);
		this.requestType = RequestType.POST;
		this.contentType = ContentType.JSON;
		this.params = params;
	}

	private String createData(String index, List<String> docIdList) {
		StringBuilder bulkSb = new StringBuilder();
		// Each id yields one line such as {"delete":{"_index":"orders","_id":"42"}}. Delete
		// actions need no source line after them.
		for (String docId : docIdList) {
			JSONObject deleteMeta = new JSONObject();
			JSONObject deleteAction = new JSONObject();
			deleteAction.put("_index", index);
			deleteAction.put("_id", docId);
			deleteMeta.put("delete", deleteAction);
			bulkSb.append(deleteMeta.toJSONString()).append("\n");
		}
		// The bulk API requires the body to end with a newline. An empty id list therefore yields
		// just "\n".
		bulkSb.append("\n");
		return bulkSb.toString();
	}

}
