// Stand-in for the platform's AppCache: one map per application name.
package kd.bos.entity.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppCache {
	private static final Map<String, IAppCache> CACHES = new ConcurrentHashMap<>();

	public static IAppCache get(String appName) {
		return CACHES.computeIfAbsent(appName, k -> new IAppCache() {
			private final Map<String, Object> map = new ConcurrentHashMap<>();

			public <T> T get(String key, Class<T> cls) {
				return cls.cast(map.get(key));
			}

			public <T> void put(String key, T value) {
				map.put(key, value);
			}

			public void remove(String key) {
				map.remove(key);
			}

			public void clear() {
				map.clear();
			}
		});
	}
}
