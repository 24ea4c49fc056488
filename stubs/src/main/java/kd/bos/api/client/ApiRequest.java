// Stand-in for the platform's ApiRequest: an HTTP request (method, URL, headers, post data) for the stand-in ApiClient.
package kd.bos.api.client;

import java.util.LinkedHashMap;
import java.util.Map;

public class ApiRequest {
	private final String method;
	private final String url;
	private final Map<String, String> headers = new LinkedHashMap<>();
	private Map<String, Object> postData;

	public ApiRequest(String method, String url) {
		this.method = method;
		this.url = url;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public String getUrl() {
		return url;
	}

	/** The post data is sent as a JSON body. */
	public void setPostData(Map<String, Object> postData) {
		this.postData = postData;
	}

	String getMethod() {
		return method;
	}

	Map<String, String> getHeaders() {
		return headers;
	}

	Map<String, Object> getPostData() {
		return postData;
	}
}
