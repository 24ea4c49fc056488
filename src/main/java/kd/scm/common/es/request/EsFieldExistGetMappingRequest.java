/*
 * Builds a GET on /index/_mapping that carries the caller's URL parameters and has no headers and
 * no body.
 */
package kd.scm.common.es.request;

import java.util.Map;

/**
 * 获取索引字段mapping 请求
 * 
 *
 */
public class EsFieldExistGetMappingRequest extends ESRequest {

	public EsFieldExistGetMappingRequest(String index, Map<String, String> params) {
		super("/" + index + "/_mapping", ESRequest.RequestType.GET, ESRequest.ContentType.JSON, params, null);
	}
}
