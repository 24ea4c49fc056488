/*
 * Runs one Elasticsearch REST call as a fixed sequence: build creates the request,
 * getResponseDataCls names the class for the reply data, executeInternal sends it once, and parse
 * turns the resulting ESResponse into the action's result type. executeInternal catches
 * IOException and IllegalStateException, so transport errors, error statuses and successes all
 * reach parse as one ESResponse whose isOk flag decides what happens next. Subclasses call retry
 * to re-send only after a failure, or retry0 to re-send unconditionally; retry0 repeats the same
 * request up to a configurable count and throws KDBizException when no attempt succeeds.
 */
package kd.scm.common.es.action;

import java.io.IOException;
import java.util.Arrays;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scm.common.es.client.ESRestClient;
import kd.scm.common.es.request.ESRequest;
import kd.scm.common.es.response.ESResponse;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.elasticsearch.client.Response;
import org.elasticsearch.client.ResponseException;
import org.elasticsearch.client.RestClient;

abstract class AbstractESAction<T> {

	private ESRestClient esClient;

	protected static final Log LOG = LogFactory.getLog(AbstractESAction.class);

	public AbstractESAction(RestClient restClient) {
		this.esClient = new ESRestClient(restClient);
	}

	public T execute() {
		ESRequest esRequest = build();
		Class responseDataCls = getResponseDataCls();
		ESResponse esResponse = executeInternal(esRequest, responseDataCls);
		return parse(esResponse, esRequest, responseDataCls);
	}

	public int getServerVersion() {
		return esClient.getServerVersion();
	}

	protected abstract ESRequest build();

	protected abstract Class getResponseDataCls();

	protected ESResponse executeInternal(ESRequest esRequest, Class responseDataCls) {

		ESResponse esResponse = null;
		try {
			Response response = esClient.execute(esRequest.toESRestRequest());

			String rspString = null;
			HttpEntity httpEntity = response.getEntity();
			if (httpEntity != null) {
				rspString = EntityUtils.toString(httpEntity);
			}

			// Only status 200 counts as ok; any other code returned without an exception becomes a
			// failed response whose message carries the code and whose body is kept.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				esResponse = new ESResponse(true, "success", null, rspString, null, response.getStatusLine(),
						response.getHost(), responseDataCls);
			} else {
				esResponse = new ESResponse(false,
						"fail,status code: " + response.getStatusLine().getStatusCode(), null, rspString, null,
						response.getStatusLine(), response.getHost(), responseDataCls);
			}

		} catch (IOException | IllegalStateException e) {
			LOG.warn("execute es request error:" + e + ";stackTrace:" + Arrays.toString(e.getStackTrace()));

			// A ResponseException carries the server's reply, so its status line and body are kept
			// for parse to inspect; any other exception leaves the body and status line null.
			if (e instanceof ResponseException) {
				Response response = ((ResponseException) e).getResponse();
				String respString = null;
				try {
					respString = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity());
				} catch (IOException ioException) {
					LOG.warn("Failed to read response entity content", ioException);
				}
				esResponse = new ESResponse(false, e.getMessage(), e, respString, null, response.getStatusLine(), null,
						responseDataCls);
			} else {
				esResponse = new ESResponse(false, e.getMessage(), e, null, null, null, null, responseDataCls);
			}

		}
		if (!esResponse.isOk()) {
			LOG.info("execute es request failed,request point:" + esRequest.getEndpoint() + "request body:"
					+ esRequest.getData() + "。response status:" + esResponse.getStatusLine() + ",response body:"
					+ esResponse.getResponseBody());
		}
		return esResponse;
	}

	/**
	 * Returns null when the response is ok, so a Void action simply completes; on failure the
	 * result or exception of the retry loop takes over.
	 */
	protected T retry(ESResponse esResponse, ESRequest esRequest, Class responseDataCls) {
		if (!esResponse.isOk()) {
			return retry0(esRequest, responseDataCls);
		}
		return null;
	}

	protected T retry0(ESRequest esRequest, Class responseDataCls) {
		// The attempt count comes from the system property elasticsearch.retry, default 5; a
		// non-numeric value throws NumberFormatException, and 0 or less skips the loop and throws
		// straight away.
		int retrySize = Integer.parseInt(System.getProperty("elasticsearch.retry", "5"));
		boolean success = false;
		ESResponse esResponse = null;
		for (int i = 0; i < retrySize; i++) {
			esResponse = executeInternal(esRequest, responseDataCls);
			if (esResponse.isOk()) {
				return parse(esResponse, esRequest, responseDataCls);
			}
		}
		if (!success) {
			// Example: with five failed attempts the message is "Execute error after try 5 times!"
			// followed by ":" and the last attempt's message.
			String msg = "Execute error after try " + retrySize + " times!";
			if (esResponse != null) {
				msg = msg + ":" + esResponse.getMsg();
			}
			throw new KDBizException(msg);
		}
		return null;
	}

	protected abstract T parse(ESResponse esResponse, ESRequest esRequest, Class responseDataCls);
}
