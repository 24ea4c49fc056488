// Stand-in for the platform's Lang: the languages a request can ask for.
package kd.bos.lang;

import kd.bos.context.RequestContext;

public enum Lang {
	zh_CN, zh_TW, en_US;

	public String getLocale() {
		return name();
	}

	/** The language of the current request. */
	public static Lang get() {
		return RequestContext.get().getLang();
	}
}
