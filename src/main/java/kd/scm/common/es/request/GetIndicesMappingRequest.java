/*
 * Builds a GET on /_mapping with no index in the path, so the response covers the mappings of
 * every index.
 */
package kd.scm.common.es.request;

import java.util.Map;

/**
 * 获取所有索引的mapping
 * 
 *
 */
public class GetIndicesMappingRequest extends ESRequest {

	public GetIndicesMappingRequest(Map<String, String> params) {
		super("/_mapping", RequestType.GET, ContentType.JSON, params, null);
	}

}
