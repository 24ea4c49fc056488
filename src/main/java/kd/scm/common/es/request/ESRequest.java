/*
 * Base for Elasticsearch REST request objects. Subclasses fill in the endpoint, HTTP method,
 * content type, JSON body, headers and URL parameters, either through these constructors or by
 * assigning the protected fields directly. toESRestRequest turns those fields into a low-level
 * client Request, which ESRestClient.execute sends.
 */
package kd.scm.common.es.request;

import java.util.Map;

import org.elasticsearch.client.Request;
import org.elasticsearch.client.RequestOptions;

/**
 * ES Rest请求基类
 * 
 *
 */
public abstract class ESRequest {

	protected String endpoint;
	/**
	 * 请求类型，Get，Post,Delete...
	 */
	protected RequestType requestType;
	/**
	 * toESRestRequest does not read this field: any body is attached through setJsonEntity,
	 * whatever this value holds.
	 */
	protected ContentType contentType;
	protected String data;
	/**
	 * Optional; when it is null the request keeps the default request options.
	 */
	protected Map<String, String> header;
	protected Map<String, String> params;

	/**
	 * ES请求类型：支持以下几种类型
	 * 
	 *
	 */
	public enum RequestType {
		PUT, GET, POST, HEAD, DELETE
	}
	


	public enum ContentType {
		JSON,
	}

	protected ESRequest() {
	}

	protected ESRequest(String endpoint, RequestType requestType, ContentType contentType) {
		this.endpoint = endpoint;
		this.requestType = requestType;
		this.contentType = contentType;
	}

	protected ESRequest(String endpoint, RequestType requestType, ContentType contentType, String data) {
		this.endpoint = endpoint;
		this.requestType = requestType;
		this.contentType = contentType;
		this.data = data;
	}

	protected ESRequest(String endpoint, RequestType requestType, ContentType contentType, Map<String, String> params,
			Map<String, String> header) {
		this.endpoint = endpoint;
		this.requestType = requestType;
		this.contentType = contentType;
		this.params = params;
		this.header = header;
	}

	protected ESRequest(String endpoint, RequestType requestType, ContentType contentType, String data,
			Map<String, String> params, Map<String, String> header) {
		this.endpoint = endpoint;
		this.requestType = requestType;
		this.contentType = contentType;
		this.params = params;
		this.header = header;
		this.data = data;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public RequestType getRequestType() {
		return requestType;
	}

	public ContentType getContentType() {
		return contentType;
	}

	public String getData() {
		return data;
	}

	public Map<String, String> getHeader() {
		return header;
	}

	public Map<String, String> getParams() {
		return params;
	}

	protected boolean validate() {
		// 默认不做校验
		return true;
	}

	public Request toESRestRequest() {
		// The enum constant's name is used as the HTTP method string, so constants must match real
		// HTTP verbs. A null requestType throws NullPointerException here.
		Request inner = new Request(this.requestType.name(), endpoint);

		// Headers go onto a builder copied from the shared DEFAULT options, so DEFAULT itself is
		// never altered. The options are set only when headers exist.
		RequestOptions.Builder reqOpsBuilder = RequestOptions.DEFAULT.toBuilder();

		if (header != null) {
			header.forEach(reqOpsBuilder::addHeader);
			inner.setOptions(reqOpsBuilder);
		}

		if (params != null) {
			params.forEach(inner::addParameter);
		}

		// A null body sends no entity. An empty string, which SaveRequest and UpdateRequest
		// produce for an empty list, is still attached as an empty JSON entity.
		if (data != null) {
			inner.setJsonEntity(data);
		}

		return inner;
	}

}
