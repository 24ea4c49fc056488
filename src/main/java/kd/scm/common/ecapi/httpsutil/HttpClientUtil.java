/*
 * Posts URL-encoded form data through one lazily built, shared HttpClient and returns the response
 * body as text. getClient and clearCache are synchronized on the class, so the client is created
 * once and can be closed and replaced; the next call after clearCache builds a fresh one. Plain IO
 * failures are logged and become an empty string, while SSL failures surface as a KDBizException.
 * Callers must therefore treat "" as a failure.
 */
package kd.scm.common.ecapi.httpsutil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scm.common.jd.errorcode.JDAPIErrorCode;

/**
 * 电商接口 HTTPS 调用：以表单（application/x-www-form-urlencoded，UTF-8）POST，返回响应正文。
 * 客户端（连接池与 SSL 上下文，证书按 JVM 的信任库校验）缓存复用，clearCache 时关闭重建。
 */
public class HttpClientUtil {

    private static final Log log = LogFactory.getLog(HttpClientUtil.class);

    /**
     * Every request made through the cached client uses a 5000 ms connect timeout and a 30000 ms
     * socket read timeout.
     */
    private static final RequestConfig REQUEST_CONFIG = RequestConfig.custom().setConnectTimeout(5000)
            .setSocketTimeout(30000).build();

    /**
     * Shared by all threads. It is only assigned inside the synchronized getClient and clearCache.
     */
    private static CloseableHttpClient client;

    private static synchronized CloseableHttpClient getClient() {
        if (client == null) {
            client = HttpClients.custom().setDefaultRequestConfig(REQUEST_CONFIG).build();
        }
        return client;
    }

    /**
     * 表单 POST；连接或读取失败返回空串（调用方按空串处理为失败），证书校验失败抛出 VERIFY_JKS_FAILED。
     */
    public static String postForEntity(String url, Map<String, String> formParams) {
        HttpPost post = new HttpPost(url);
        // The parameters appear in the body in the iteration order of the caller's map, which is
        // unspecified for a HashMap.
        List<NameValuePair> pairs = new ArrayList<>(formParams.size());
        for (Map.Entry<String, String> entry : formParams.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
        try (CloseableHttpResponse response = getClient().execute(post)) {
            // A response without an entity also yields "", the same value as an IO failure. The
            // body is returned whatever the HTTP status is.
            return response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        } catch (SSLException e) {
            log.error("HttpClientUtil.postForEntity ssl failed: " + url, e);
            throw new KDBizException(JDAPIErrorCode.VERIFY_JKS_FAILED);
        } catch (IOException e) {
            log.error("HttpClientUtil.postForEntity failed: " + url, e);
            return "";
        }
    }

    /**
     * 关闭并丢弃缓存的客户端，下次调用时重建（重新读取信任库）。
     */
    public static synchronized void clearCache() {
        if (client != null) {
            try {
                client.close();
            } catch (IOException e) {
                log.warn("HttpClientUtil.clearCache close failed", e);
            }
            // Cleared even when close failed, so the next getClient always builds a new client.
            client = null;
        }
    }
}
