// Stand-in for the platform's LocaleString: texts by language code; the current language comes from the request context.
package kd.bos.dataentity.entity;

import java.util.HashMap;

import kd.bos.context.RequestContext;

public class LocaleString extends HashMap<String, String> implements ILocaleString {
	private static final long serialVersionUID = 1L;

	public LocaleString() {
	}

	public LocaleString(String value) {
		setLocaleValue(value);
	}

	public static LocaleString fromMap(java.util.Map<String, String> map) {
		LocaleString ls = new LocaleString();
		ls.putAll(map);
		return ls;
	}

	private static String lang() {
		return RequestContext.get().getLang().toString();
	}

	@Override
	public String getLocaleValue() {
		String v = get(lang());
		return v != null ? v : get("zh_CN");
	}

	@Override
	public void setLocaleValue(String value) {
		put(lang(), value);
	}

	public String getLocaleValue_zh_CN() {
		return get("zh_CN");
	}

	@Override
	public String toString() {
		String v = getLocaleValue();
		return v == null ? "" : v;
	}
}
