/*
 * Answers whether a field exists in one index's mapping. build requests that index's mappings;
 * parse reads the JSON reply, steps from the index name to mappings to properties, and then walks
 * a dotted field path through the nested properties blocks. A failed reply with no body is retried
 * through the shared loop, which throws when all attempts fail.
 */
package kd.scm.common.es.action;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.HashMap;
import java.util.Map;

import kd.bos.login.utils.StringUtils;
import kd.scm.common.es.request.ESRequest;
import kd.scm.common.es.request.EsFieldExistGetMappingRequest;
import kd.scm.common.es.response.ESResponse;

import org.elasticsearch.client.RestClient;

public class EsFieldExistAction extends AbstractESAction<Boolean> {
	private String index;

	private String fieldName;

	public EsFieldExistAction(RestClient restClient, String index, String fieldName) {
		super(restClient);
		this.index = index;
		this.fieldName = fieldName;
	}

	@Override
	protected ESRequest build() {
		Map<String, String> params = new HashMap<String, String>(8);
		params.put("ignore_unavailable", "false");
		params.put("expand_wildcards", "open,closed");
		params.put("allow_no_indices", "false");
		// Only when getServerVersion returns 6 or less are throttled indices included and typeless
		// mappings requested; otherwise neither parameter is sent.
		if (getServerVersion() <= 6) {
			params.put("ignore_throttled", "false");
			params.put("include_type_name", "false");
		}
		return new EsFieldExistGetMappingRequest(index, params);
	}

	@Override
	protected Class getResponseDataCls() {
		return Void.class;
	}

	@Override
	protected Boolean parse(ESResponse esResponse, ESRequest esRequest, Class responseDataCls) {
		// A failed request without a body (at transport level, or an empty error reply) is retried;
		// retry0 throws if every attempt fails. A body whose top level has no key equal to the index
		// name yields false.
		String responseBody = esResponse.getResponseBody();
		if (!esResponse.isOk() && StringUtils.isEmpty(responseBody)) {
			return retry0(esRequest, responseDataCls);
		}
		JSONObject responseJson = JSON.parseObject(responseBody, Feature.DisableCircularReferenceDetect);

		if (!responseJson.containsKey(index)) {
			LOG.info("检查字段存在性：索引[{}]不存在映射信息", index);
			return false;
		}

		JSONObject indexJson = responseJson.getJSONObject(index);
		// properties is read directly under mappings, with no mapping-type level in between.
		JSONObject mappingsJson = indexJson.getJSONObject("mappings");

		Map<String, Object> properties = mappingsJson.getJSONObject("properties");

		if (properties == null || properties.isEmpty()) {
			LOG.info("检查字段存在性：索引[{}]映射中未配置properties属性", index);
			return false;
		}

		return checkFieldExists(properties, fieldName);
	}

	/**
	 * 判断一个 Elasticsearch 字段是否存在，支持点号路径。
	 *
	 * @param properties 字段属性的 Map（即 `properties` 下的映射）
	 * @param fieldName  要检查的字段全名，例如 "team.leader.name"
	 * @return true 如果字段存在，false 否则
	 */
	private static boolean checkFieldExists(Map<String, Object> properties, String fieldName) {
		// Example: "team.leader.name" splits once into "team" and "leader.name"; if team's entry
		// has its own properties map, the rest is checked there. This recurses until a segment has
		// no dot and is looked up as a plain key.
		if (fieldName.contains(".")) {
			String[] fieldArr = fieldName.split("\\.", 2);
			String firstField = fieldArr[0];
			String remainField = fieldArr[1];

			if (properties.containsKey(firstField)) {
				// 嵌套字段，递归检查
				Map<String, Object> fieldProps = (Map<String, Object>) properties.get(firstField);
				Map<String, Object> nestedProperties = (Map<String, Object>) fieldProps.get("properties");
				if (nestedProperties != null) {
					return checkFieldExists(nestedProperties, remainField);
				}
			}
			return false; // 路径断裂或非嵌套字段
		} else {
			// 单层字段
			return properties.containsKey(fieldName);
		}
	}
}
