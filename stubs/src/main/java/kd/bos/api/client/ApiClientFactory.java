// Stand-in for the platform's ApiClientFactory: hands out stand-in ApiClients (internal and external work alike).
package kd.bos.api.client;

public class ApiClientFactory {
	public static ApiClient getExternal(ApiClient.Option option) {
		return new ApiClient(option);
	}

	public static ApiClient getInternal() {
		return new ApiClient(null);
	}
}
