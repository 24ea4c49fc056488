/*
 * Sends a settings change for one index with caller-supplied settings and returns nothing. A
 * failed first attempt goes to the shared retry loop, which throws if every retry fails.
 */
package kd.scm.common.es.action;

import java.util.HashMap;
import java.util.Map;

import kd.scm.common.es.request.ESRequest;
import kd.scm.common.es.request.UpdateSettingRequest;
import kd.scm.common.es.response.ESResponse;

import org.elasticsearch.client.RestClient;

/**
 * 更新配置ACTION:
 * 更新一个索引的配置
 *
 */
public class UpdateSettingsAction extends AbstractESAction<Void> {

	private String index;

	Map<String, Object> settingsMap;

	public UpdateSettingsAction(RestClient restClient, String index, Map<String, Object> settingsMap) {
		super(restClient);
		this.index = index;
		this.settingsMap = settingsMap;
	}

	@Override
	protected ESRequest build() {
		return new UpdateSettingRequest(index, settingsMap, getParameters(), getServerVersion());
	}

	private Map<String, String> getParameters() {

		Map<String, String> parameters = new HashMap<String, String>(8);
		parameters.put("master_timeout", "30s");
		parameters.put("timeout", "600s");
		// With ignore_unavailable and allow_no_indices both false, the named index must exist;
		// expand_wildcards also lets closed indices match.
		parameters.put("ignore_unavailable", "false");
		parameters.put("expand_wildcards", "open,closed");
		parameters.put("allow_no_indices", "false");
		// ignore_throttled=false is sent only when getServerVersion returns 6 or less.
		if (getServerVersion() <= 6) {
			parameters.put("ignore_throttled", "false");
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
