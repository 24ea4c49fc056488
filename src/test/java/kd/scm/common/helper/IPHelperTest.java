/*
 * Checks that `IPHelper.getLoginIp` takes the first entry of a padded, comma-separated login
 * address list, and gives null when the value is blank.
 */
package kd.scm.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import kd.bos.context.RequestContext;

public class IPHelperTest {

	@Test
	public void firstOfTheLoginAddresses() {
		// The login address lives in the shared request context, so it is saved here and put back
		// in `finally` for the tests that follow.
		String old = RequestContext.get().getLoginIP();
		try {
			RequestContext.get().setLoginIP(" 10.0.0.5,10.0.0.6 ");
			assertEquals("10.0.0.5", IPHelper.getLoginIp());
			RequestContext.get().setLoginIP(" ");
			assertNull(IPHelper.getLoginIp());
		} finally {
			RequestContext.get().setLoginIP(old);
		}
	}
}
