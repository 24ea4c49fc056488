/*
 * Deletes a list of documents by id from one index in a single bulk request and returns nothing.
 * The reply is typed as SaveResponse, and a failed first attempt goes to the shared retry loop,
 * which throws if all retries fail.
 */
package kd.scm.common.es.action;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.scm.common.es.request.BulkDeleteRequest;
import kd.scm.common.es.request.ESRequest;
import kd.scm.common.es.response.ESResponse;
import kd.scm.common.es.response.SaveResponse;

import org.elasticsearch.client.RestClient;

public class BulkDeleteAction extends AbstractESAction<Void> {
        
	private String index;

	private List<String> docIdList;

	public BulkDeleteAction(RestClient restClient, String index, List<String> docIdList) {
		super(restClient);
		this.index = index;
		this.docIdList = docIdList;
	}

	@Override
	protected ESRequest build() {
		return new BulkDeleteRequest(index, docIdList, getParameters());
	}

	private Map<String, String> getParameters() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("timeout", "600s");
		return parameters;
	}

	@Override
	protected Class getResponseDataCls() {
		return SaveResponse.class;
	}

	@Override
	protected Void parse(ESResponse esResponse, ESRequest esRequest, Class responseDataCls) {
		// Per-document errors inside an ok bulk reply are not examined; only the overall outcome
		// decides whether to retry.
		return retry(esResponse, esRequest, responseDataCls);
	}
}
