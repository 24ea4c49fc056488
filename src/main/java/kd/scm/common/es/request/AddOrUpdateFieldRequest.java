/*
 * Builds a PUT to the index's _mapping endpoint, for adding or changing field mappings. Its body
 * is the caller's XContentBuilder serialized to a JSON string.
 */
package kd.scm.common.es.request;

import java.io.IOException;
import java.util.Map;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

import org.elasticsearch.common.bytes.BytesReference;
import org.elasticsearch.common.xcontent.XContentBuilder;
import org.elasticsearch.common.xcontent.XContentHelper;

/**
 * 为索引新增/更新字段Request
 * 
 *
 */
public class AddOrUpdateFieldRequest extends ESRequest {

	public AddOrUpdateFieldRequest(String index, XContentBuilder jsonBuilder, Map<String, String> params,
			int esServerVersion) {

		this.endpoint = index + "/_mapping";
		this.data = createData(jsonBuilder);
		this.requestType = RequestType.PUT;
		this.contentType = ContentType.JSON;
		this.params = params;
	}

	private String createData(XContentBuilder jsonBuilder) {
		String data = "";
		try {
			BytesReference bytesReference = BytesReference.bytes(jsonBuilder);
			// With reformatJson and prettyPrint both false, content already in JSON is returned as
			// its text without being re-parsed.
			data = XContentHelper.convertToJson(bytesReference, false, false, jsonBuilder.contentType());
		} catch (IOException e) {
			// An IOException is rethrown as an unchecked KDException that keeps only the cause's
			// message, so the constructor declares no checked exception.
			throw new KDException(new ErrorCode("", "failed to convert source to json: " + e.getMessage()));
		}
		return data;
	}

}
