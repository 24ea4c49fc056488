/*
 * Writes a batch of documents to one index in one bulk request and returns a BulkItemResponse for
 * each item that failed. The caller's list of maps and optional type go into SaveRequest. On an ok
 * reply, parse turns per-item errors into failure entries; on a failed reply, the shared retry
 * loop re-sends the whole batch and throws if every attempt fails.
 */
package kd.scm.common.es.action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.scm.common.es.request.ESRequest;
import kd.scm.common.es.request.SaveRequest;
import kd.scm.common.es.response.ESResponse;
import kd.scm.common.es.response.ItemObject;
import kd.scm.common.es.response.SaveResponse;

import org.elasticsearch.action.DocWriteRequest;
import org.elasticsearch.action.bulk.BulkItemResponse;
import org.elasticsearch.client.RestClient;

public class SaveAction extends AbstractESAction<List<BulkItemResponse>> {

	private String index;

	private List<Map<String, Object>> listMap;

	private String type;

	public SaveAction(RestClient restClient, String index, List<Map<String, Object>> listMap, String type) {
		super(restClient);
		this.index = index;
		this.listMap = listMap;
		this.type = type;
	}

	@Override
	protected ESRequest build() {
		return new SaveRequest(index, listMap, getParameters(), getServerVersion(), type);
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
	protected List<BulkItemResponse> parse(ESResponse esResponse, ESRequest esRequest, Class responseDataCls) {
		if (esResponse.isOk()) {
			// An empty list means no "update" item in the reply carried an error.
			List<BulkItemResponse> bulkItemResponseList = new ArrayList<>(listMap.size());
			SaveResponse saveResponse = (SaveResponse) esResponse.getData();
			if (saveResponse.getErrors()) {
				List<Map<String, ItemObject>> items = saveResponse.getItems();
				for (int i = 0; i < items.size(); i++) {
					Map<String, ItemObject> item = items.get(i);
					// Only items under the "update" key are inspected. Each failure keeps its
					// position i in the reply as its item id, so if items 0 and 2 fail, entries
					// with ids 0 and 2 are returned.
					ItemObject itemObject = item.get("update");
					if (itemObject != null && itemObject.getError() != null) {
						String errorReason = itemObject.getError().getReason();
						String failDocId = itemObject.get_id();
						String failIndex = itemObject.get_index();
						// A null type is recorded as "_doc", and a missing reason becomes "ES bulk
						// update failure".
						String failType = type == null ? "_doc" : type;
						Exception failCause = new RuntimeException(errorReason == null ? "ES bulk update failure" : errorReason);
						BulkItemResponse.Failure failure = new BulkItemResponse.Failure(failIndex, failType, failDocId, failCause);
						BulkItemResponse bulkItemResponse = new BulkItemResponse(i, DocWriteRequest.OpType.UPDATE, failure);
						bulkItemResponseList.add(bulkItemResponse);
					}
				}
			}
			return bulkItemResponseList;
		}
		return retry(esResponse, esRequest, responseDataCls);
	}
}
