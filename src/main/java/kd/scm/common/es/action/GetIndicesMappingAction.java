/*
 * Fetches the mappings of one or more indices in a single call and returns them keyed by index
 * name, each value being that index's mappings object as a map. The constructor joins the names
 * with commas and build sends them as the index parameter. parse treats every top-level key of the
 * JSON reply as an index name.
 */
package kd.scm.common.es.action;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.scm.common.es.request.ESRequest;
import kd.scm.common.es.request.GetIndicesMappingRequest;
import kd.scm.common.es.response.ESResponse;

import org.elasticsearch.client.RestClient;

public class GetIndicesMappingAction extends AbstractESAction<Map<String, Map<String, Object>>> {

	private String indices;

	public GetIndicesMappingAction(RestClient restClient, String... indices) {
		super(restClient);
		// Example: ("a", "b") becomes "a,b"; with no names the string is empty.
		this.indices = String.join(",", indices);
	}

	@Override
	protected ESRequest build() {
		Map<String, String> params = new HashMap<String, String>(8);
		params.put("ignore_unavailable", "false");
		params.put("expand_wildcards", "open,closed");
		params.put("allow_no_indices", "false");
		if (getServerVersion() <= 6) {
			params.put("ignore_throttled", "false");
			params.put("include_type_name", "false");
		}
		params.put("index", indices);
		return new GetIndicesMappingRequest(params);
	}

	@Override
	protected Class getResponseDataCls() {
		return Void.class;
	}

	@Override
	protected Map<String, Map<String, Object>> parse(ESResponse esResponse, ESRequest esRequest,
			Class responseDataCls) {
		String responseBody = esResponse.getResponseBody();
		JSONObject responseJson = JSON.parseObject(responseBody, Feature.DisableCircularReferenceDetect);

		Set<String> indexNameSet = responseJson.keySet();
		Map<String, Map<String, Object>> mappingsMap = new HashMap<>(indexNameSet.size());
		for (String indexName : indexNameSet) {
			JSONObject indexJson = responseJson.getJSONObject(indexName);
			JSONObject mappingsJson = indexJson.getJSONObject("mappings");
			// An index whose entry has no mappings object is left out of the result rather than
			// mapped to null.
			if (mappingsJson == null) {
				continue;
			}
			// getInnerMap exposes the JSONObject's backing map, so nested values stay fastjson
			// JSONObject and JSONArray instances.
			Map<String, Object> mappingsMapData = mappingsJson.getInnerMap();
			mappingsMap.put(indexName, mappingsMapData);
		}
		return mappingsMap;
	}
}
