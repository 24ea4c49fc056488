// Stand-in for the platform's page cache: a map of one page.
package kd.bos.mvc.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.IPageCache;

public class PageCache implements IPageCache {
	private final Map<String, String> map = new HashMap<>();

	@Override
	public String get(String key) {
		return map.get(key);
	}

	@Override
	public void put(String key, String value) {
		map.put(key, value);
	}

	@Override
	public void remove(String key) {
		map.remove(key);
	}
}
