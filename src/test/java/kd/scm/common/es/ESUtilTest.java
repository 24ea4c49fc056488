/*
 * Checks ESUtil.getESMainVersion with both client forms. The plain node reports 6, while EsProxy
 * reports 8 and counts its GET / requests, which shows the version is cached per host and port
 * across client forms. A dead port shows how failed probes are counted.
 */
package kd.scm.common.es;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.apache.http.HttpHost;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestHighLevelClient;
import org.junit.Test;

import kd.bos.exception.KDBizException;
import stubserver.EsNode;

public class ESUtilTest {

	@Test
	public void versionProbeBothFormsCachedPerHostPort() throws Exception {
		try (RestClient low = RestClient.builder(HttpHost.create(EsNode.start())).build()) {
			assertEquals(Integer.valueOf(6), ESUtil.getESMainVersion(low));
		}
		try (EsProxy proxy = new EsProxy();
				RestHighLevelClient high = new RestHighLevelClient(RestClient.builder(HttpHost.create(proxy.address())));
				RestClient low = RestClient.builder(HttpHost.create(proxy.address())).build()) {
			assertEquals(Integer.valueOf(8), ESUtil.getESMainVersion(high));
			// 低级客户端读到同一 host:port 的缓存，不再请求
			assertEquals(Integer.valueOf(8), ESUtil.getESMainVersion(low));
			// Only the high-level probe reached the proxy.
			assertEquals(1, proxy.rootCalls);
		}
	}

	@Test
	public void unreachableNodeThrowsThreeTimesThenCountsAsSix() throws Exception {
		// Port 1 on loopback takes no connection, so both clients fail to connect.
		try (RestClient low = RestClient.builder(new HttpHost("127.0.0.1", 1)).build();
				RestHighLevelClient dead = new RestHighLevelClient(RestClient.builder(new HttpHost("127.0.0.1", 1)))) {
			// 低级形式把连接失败当作没有版本的答复：返回6，不计数也不缓存
			assertEquals(Integer.valueOf(6), ESUtil.getESMainVersion(low));
			// Each of the first three probes throws KDBizException; the fourth then returns 6.
			for (int i = 0; i < 3; i++) {
				try {
					ESUtil.getESMainVersion(dead);
					fail("probe " + i + " must fail");
				} catch (KDBizException expected) {
					// counted
				}
			}
			assertEquals(Integer.valueOf(6), ESUtil.getESMainVersion(dead));
		}
	}
}
