// Stand-in for the platform's IAppCache: a cache of one application.
package kd.bos.entity.cache;

public interface IAppCache {
	<T> T get(String key, Class<T> cls);

	<T> void put(String key, T value);

	void remove(String key);

	void clear();
}
