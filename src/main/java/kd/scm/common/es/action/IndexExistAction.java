/*
 * Checks whether one index exists by sending an existence request and reading only the HTTP
 * status: 404 means absent, and anything else means present.
 */
package kd.scm.common.es.action;

import java.util.HashMap;
import java.util.Map;

import kd.scm.common.es.request.ESRequest;
import kd.scm.common.es.request.IndexExistRequest;
import kd.scm.common.es.response.ESResponse;

import org.elasticsearch.client.RestClient;

public class IndexExistAction extends AbstractESAction<Boolean> {

	private String index;

	public IndexExistAction(RestClient restClient, String index) {
		super(restClient);
		this.index = index;
	}

	@Override
	protected ESRequest build() {
		Map<String, String> params = new HashMap<String, String>(8);
		params.put("ignore_unavailable", "false");
		params.put("expand_wildcards", "open,closed");
		params.put("allow_no_indices", "false");
		// These two extra parameters are sent only when getServerVersion returns 6 or less.
		if (getServerVersion() <= 6) {
			params.put("ignore_throttled", "false");
			params.put("include_type_name", "false");
		}
		return new IndexExistRequest(index, params);
	}

	@Override
	protected Class getResponseDataCls() {
		return Void.class;
	}

	@Override
	protected Boolean parse(ESResponse esResponse, ESRequest esRequest, Class responseDataCls) {
		// A missing status line, as after a transport error with no server reply, falls through to
		// true, so a connection failure reads as "exists".
		if (esResponse.getStatusLine() == null) {
			// do nothing

		} else if (esResponse.getStatusLine().getStatusCode() == 404) {
			return false;
		}

		return true;
	}
}
