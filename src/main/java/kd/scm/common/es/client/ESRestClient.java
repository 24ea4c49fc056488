/*
 * Wraps an Elasticsearch low-level RestClient. The server's main version is read once, at
 * construction, through ESUtil. Requests go straight to the client, and close releases it.
 */
package kd.scm.common.es.client;

import java.io.IOException;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scm.common.es.ESUtil;

import org.elasticsearch.client.Request;
import org.elasticsearch.client.Response;
import org.elasticsearch.client.RestClient;

public class ESRestClient implements AutoCloseable {

	private RestClient client;
	private int serverVersion;
	private final static Log LOG = LogFactory.getLog(ESRestClient.class);

	public ESRestClient(RestClient client) {
		this.client = client;
		// The version is computed once here and cached, and getServerVersion never refreshes it.
		this.serverVersion = ESUtil.getESMainVersion(client);
	}

	/**
	 * 执行es请求
	 */
	public Response execute(Request request) throws IOException {
		Response response = client.performRequest(request);

		return response;
	}

	/**
	 * 获取ES服务器版本
	 */
	public int getServerVersion() {
		return this.serverVersion;
	}

	@Override
	public void close() throws Exception {
		// The null check lets close run on an instance built with a null client.
		if (client != null) {
			client.close();
		}
	}
}
