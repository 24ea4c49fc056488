// Stand-in for the platform's HighLevelAccess: a high-level ES client for the nodes listed in the setting es.serverlist.
package kd.bos.fulltext.storage.highlevel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpHost;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestHighLevelClient;

public class HighLevelAccess {
	private static final Map<String, RestHighLevelClient> CLIENTS = new ConcurrentHashMap<>();

	/**
	 * The setting (system property) es.serverlist holds "host:port" entries, comma separated, "http://" optional;
	 * one client is kept per list. The region is not used to choose the nodes here.
	 */
	public static RestHighLevelClient createRestHighLevelClient(String region) {
		String list = System.getProperty("es.serverlist");
		if (list == null || list.trim().isEmpty()) {
			throw new IllegalStateException("setting es.serverlist is not set");
		}
		return CLIENTS.computeIfAbsent(list.trim(), l -> {
			String[] entries = l.split(",");
			HttpHost[] hosts = new HttpHost[entries.length];
			for (int i = 0; i < entries.length; i++) {
				hosts[i] = HttpHost.create(entries[i].trim());
			}
			return new RestHighLevelClient(RestClient.builder(hosts));
		});
	}
}
