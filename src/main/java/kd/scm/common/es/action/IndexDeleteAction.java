/*
 * Deletes one index and reports whether the server found it. build sets timeouts and lenient index
 * options so that a missing index is tolerated, and parse answers false only for a 404 status.
 */
package kd.scm.common.es.action;

import java.util.HashMap;
import java.util.Map;

import kd.scm.common.es.request.ESRequest;
import kd.scm.common.es.request.IndexDeleteRequest;
import kd.scm.common.es.response.ESResponse;

import org.elasticsearch.client.RestClient;

public class IndexDeleteAction extends AbstractESAction<Boolean> {

	private String index;

	public IndexDeleteAction(RestClient restClient, String index) {
		super(restClient);
		this.index = index;
	}

	@Override
	protected ESRequest build() {
		Map<String, String> params = new HashMap<String, String>(8);
		params.put("timeout", "5m");
		params.put("master_timeout", "1m");
		params.put("ignore_unavailable", "true");
		params.put("expand_wildcards", "open,closed");
		params.put("allow_no_indices", "true");
		if (getServerVersion() <= 6) {
			params.put("ignore_throttled", "false");
		}
		return new IndexDeleteRequest(index, params);
	}

	@Override
	protected Class getResponseDataCls() {
		return Void.class;
	}

	@Override
	protected Boolean parse(ESResponse esResponse, ESRequest esRequest, Class responseDataCls) {
		// With no status line, as after a transport error, the result is true, as it is for any
		// non-404 status, including other failures; no retry is made.
		if (esResponse.getStatusLine() == null) {
			// do nothing

		} else if (esResponse.getStatusLine().getStatusCode() == 404) {
			return false;
		}

		return true;
	}
}
