/*
 * Wraps the outcome of one Elasticsearch HTTP request: whether the request itself succeeded, a
 * message, any exception, the raw body, status line and host, plus the body parsed into a typed
 * ESResponseData when the caller names a target class.
 */
package kd.scm.common.es.response;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.StatusLine;

public class ESResponse {
    //是否是成功的请求，该值不判断业务是否成功
    private boolean ok;
    //请求结果信息
    private String msg;
    //请求异常信息
    private Throwable error;
    //请求返回数据
    private ESResponseData data;
    //请求返回的原始Response Body字符串
    private String responseBody;
    //请求返回的告警信息
    private List<String> warns;
    private StatusLine statusLine;
    private HttpHost host;

    public ESResponse(boolean ok, String msg, Throwable error, String resultStr, List<String> warns, StatusLine statusLine, HttpHost host, Class cls) {
        this.ok = ok;
        this.msg = msg;
        this.error = error;
        // Passing Void.class, or a null or empty body, leaves data null; otherwise cls must be an
        // ESResponseData subtype, because parseData casts the fastjson result to it.
        if (Void.class != cls) {
            if (resultStr != null && !resultStr.isEmpty()) {
                this.data = parseData(resultStr, cls);
            }
        }
        // The raw body is kept in every case, parsed or not.
        this.responseBody = resultStr;
        this.warns = warns;
        this.statusLine = statusLine;
        this.host = host;
    }

    public boolean isOk() {
        return ok;
    }

    public String getMsg() {
        return msg;
    }

    public Throwable getError() {
        return error;
    }

    public ESResponseData getData() {
        return data;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public StatusLine getStatusLine() {
        return statusLine;
    }

    public HttpHost getHost() {
        return host;
    }

    private ESResponseData parseData(String resultStr, Class cls) {
        ESResponseData responseData = (ESResponseData) JSONObject.parseObject(resultStr, cls);
        return responseData;
    }

}
