/*
 * Sends a field-mapping change for one index, with the body taken from a caller-supplied
 * XContentBuilder, and returns nothing; a failed first attempt goes to the shared retry loop,
 * which throws if every retry fails.
 */
package kd.scm.common.es.action;

import java.util.HashMap;
import java.util.Map;

import kd.scm.common.es.request.AddOrUpdateFieldRequest;
import kd.scm.common.es.request.ESRequest;
import kd.scm.common.es.response.ESResponse;

import org.elasticsearch.client.RestClient;
import org.elasticsearch.common.xcontent.XContentBuilder;

public class AddOrUpdateFieldAction extends AbstractESAction<Void> {

	private String index;

	private XContentBuilder jsonBuilder;

	public AddOrUpdateFieldAction(RestClient restClient, String index, XContentBuilder jsonBuilder) {
		super(restClient);
		this.index = index;
		this.jsonBuilder = jsonBuilder;
	}

	@Override
	protected ESRequest build() {
		return new AddOrUpdateFieldRequest(index, jsonBuilder, getParameters(), getServerVersion());
	}

	private Map<String, String> getParameters() {

		Map<String, String> parameters = new HashMap<String, String>();
		// The master-node timeout is fixed at 30 seconds and the overall timeout at 600 seconds.
		parameters.put("master_timeout", "30s");
		parameters.put("timeout", "600s");
		// include_type_name=false is added only when getServerVersion returns 6 or less.
		if (getServerVersion() <= 6) {
			parameters.put("include_type_name", "false");
		}
		return parameters;
	}

	@Override
	protected Class getResponseDataCls() {
		return Void.class;
	}

	@Override
	protected Void parse(ESResponse esResponse, ESRequest esRequest, Class responseDataCls) {
		return retry(esResponse, esRequest, responseDataCls);
	}
	
}
