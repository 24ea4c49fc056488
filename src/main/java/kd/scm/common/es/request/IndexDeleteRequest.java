/*
 * Builds a DELETE on /index that removes the whole index. The content type is null because no body
 * is sent.
 */
package kd.scm.common.es.request;

import java.util.Map;

/**
 * 索引删除请求
 * 
 *
 */
public class IndexDeleteRequest extends ESRequest {

	public IndexDeleteRequest(String index,Map<String, String> params) {

		super("/" + index, ESRequest.RequestType.DELETE, null, params, null);
	}

}
