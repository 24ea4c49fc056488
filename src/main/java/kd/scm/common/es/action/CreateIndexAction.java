/*
 * Creates one index with caller-supplied settings and returns nothing. An ok reply ends the call,
 * and so does a failure whose parsed body reports that the index already exists. Any other failure
 * runs the shared retry loop, which throws if every retry fails.
 */
package kd.scm.common.es.action;

import java.util.HashMap;
import java.util.Map;

import kd.scm.common.es.request.CreateIndexRequest;
import kd.scm.common.es.request.ESRequest;
import kd.scm.common.es.response.CreateIndexResponse;
import kd.scm.common.es.response.ESResponse;

import org.elasticsearch.client.RestClient;

public class CreateIndexAction extends AbstractESAction<Void> {

	private String index;

	Map<String, Object> settingsMap;

	public CreateIndexAction(RestClient restClient, String index, Map<String, Object> settingsMap) {
		super(restClient);
		this.index = index;
		this.settingsMap = settingsMap;
	}

	@Override
	protected ESRequest build() {
		return new CreateIndexRequest(index, settingsMap, getParameters(), getServerVersion());
	}

	private Map<String, String> getParameters() {

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("master_timeout", "30s");
		parameters.put("timeout", "600s");

		if (getServerVersion() <= 6) {
			parameters.put("include_type_name", "false");
		}

		return parameters;
	}

	@Override
	protected Class getResponseDataCls() {
		return CreateIndexResponse.class;
	}

	@Override
	protected Void parse(ESResponse esResponse, ESRequest esRequest, Class responseDataCls) {
		if (!esResponse.isOk()) {
			// The data is cast to CreateIndexResponse because getResponseDataCls names that class;
			// a null value counts as "not already exists", so the retry path runs.
			if (indexAlreadyExists((CreateIndexResponse) esResponse.getData())) {
				return null;
			} else {
				retry0(esRequest, responseDataCls);
			}
		}
		return null;
	}

	/**
	 * 创建索引时，索引已存在的message,默认status=400,type="resource_already_exists_exception"
	 */
	private boolean indexAlreadyExists(CreateIndexResponse response) {
		if (response == null) {
			return false;
		}
		// Example: status 400 with type "Resource_Already_Exists_Exception" also matches because
		// the comparison ignores case; any other status does not match, even with that type.
		if ((response.getStatus() == 400)
				&& ("resource_already_exists_exception".equalsIgnoreCase(response.getError().getType()))) {
			return true;
		}
		return false;
	}
}
