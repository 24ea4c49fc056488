// Stand-in for the platform's CacheKeyUtil: the account id of the current request.
package kd.bos.entity.cache;

import kd.bos.context.RequestContext;

public class CacheKeyUtil {
	public static String getAcctId() {
		return RequestContext.get().getAccountId();
	}
}
