// Stand-in for the platform's ApiClient: sends an ApiRequest over HTTP with java.net and returns the answer.
package kd.bos.api.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.isc.util.misc.NetUtil;

public class ApiClient {
	/** Connection settings in milliseconds. */
	public static class Option {
		public int connectTimeout = 10000;
		public int readTimeout = 60000;
	}

	private final Option option;

	ApiClient(Option option) {
		this.option = option == null ? new Option() : option;
	}

	public ApiResult execute(ApiRequest request) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			con.setConnectTimeout(option.connectTimeout);
			con.setReadTimeout(option.readTimeout);
			con.setRequestMethod(request.getMethod().toUpperCase());
			for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
				con.setRequestProperty(h.getKey(), h.getValue());
			}
			if (request.getPostData() != null) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
				try (OutputStream os = con.getOutputStream()) {
					os.write(JSON.toJSONString(request.getPostData()).getBytes(StandardCharsets.UTF_8));
				}
			}
			int status = con.getResponseCode();
			InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
			String body = "";
			if (in != null) {
				try (InputStream is = in) {
					body = NetUtil.readText(is);
				}
			}
			return new ApiResult(status, body);
		} catch (IOException e) {
			return new ApiResult(0, e.toString());
		}
	}

	public void close() {
		// java.net keeps no client state to release
	}
}
