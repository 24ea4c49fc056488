// Stand-in for the platform's ApiResult: the HTTP status and body an ApiClient call got back.
package kd.bos.api.client;

public class ApiResult {
	private final int status;
	private final String data;

	ApiResult(int status, String data) {
		this.status = status;
		this.data = data;
	}

	/** True for an HTTP 2xx answer; false also when no answer came (the data then holds the error). */
	public boolean isOk() {
		return status >= 200 && status < 300;
	}

	public String getData() {
		return data;
	}

	@Override
	public String toString() {
		return "ApiResult{status=" + status + ", data=" + data + "}";
	}
}
