/*
 * Sends a batch of document updates for one index as one bulk request and returns a
 * BulkItemResponse only for items the server rejected. An ok reply is read as an UpdateResponse,
 * and each errored "update" item becomes an UPDATE failure carrying its index, id, type and
 * reason. A failed reply goes to the shared retry loop, which re-sends the batch and throws if no
 * attempt succeeds.
 */
package kd.scm.common.es.action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.scm.common.es.request.ESRequest;
import kd.scm.common.es.request.UpdateRequest;
import kd.scm.common.es.response.ESResponse;
import kd.scm.common.es.response.ItemObject;
import kd.scm.common.es.response.UpdateResponse;

import org.elasticsearch.action.DocWriteRequest;
import org.elasticsearch.action.bulk.BulkItemResponse;
import org.elasticsearch.client.RestClient;

public class UpdateAction extends AbstractESAction<List<BulkItemResponse>> {

	private String index;

	private List<Map<String, Object>> listMap;

	private String type;

	public UpdateAction(RestClient restClient, String index, List<Map<String, Object>> listMap, String type) {
		super(restClient);
		this.index = index;
		this.listMap = listMap;
		this.type = type;
	}

	@Override
	protected ESRequest build() {
		return new UpdateRequest(index, listMap, getParameters(), getServerVersion(), type);
	}

	private Map<String, String> getParameters() {

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("timeout", "600s");
		return parameters;
	}

	@Override
	protected Class getResponseDataCls() {
		return UpdateResponse.class;
	}

	@Override
	protected List<BulkItemResponse> parse(ESResponse esResponse, ESRequest esRequest, Class responseDataCls) {
		if (esResponse.isOk()) {
			// The list stays empty when the reply reports no errors or has no errored update item.
			List<BulkItemResponse> bulkItemResponseList = new ArrayList<>(listMap.size());
			UpdateResponse updateResponse = (UpdateResponse) esResponse.getData();
			if (updateResponse.getErrors()) {
				List<Map<String, ItemObject>> items = updateResponse.getItems();
				// The loop index is the item's position in the reply, which follows the order of
				// the batch, so a rejected third update is reported with item id 2.
				for (int i = 0; i < items.size(); i++) {
					Map<String, ItemObject> item = items.get(i);
					ItemObject itemObject = item.get("update");
					if (itemObject != null && itemObject.getError() != null) {
						String errorReason = itemObject.getError().getReason();
						String failDocId = itemObject.get_id();
						String failIndex = itemObject.get_index();
						String failType = type == null ? "_doc" : type;
						// A missing reason becomes "ES bulk update failure", and a null type is
						// recorded as "_doc".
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
