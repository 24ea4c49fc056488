/*
 * Builds a HEAD on /index. HEAD returns no body, so only the response status tells whether the
 * index exists.
 */
package kd.scm.common.es.request;

import java.util.Map;

/**
 * 索引是否存在请求
 * 
 *
 */
public class IndexExistRequest extends ESRequest {

	public IndexExistRequest(String index,Map<String, String> params) {

		super("/" + index, ESRequest.RequestType.HEAD, null, params, null);
	}
}
