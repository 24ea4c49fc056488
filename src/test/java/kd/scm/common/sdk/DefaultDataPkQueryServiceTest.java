/*
 * Tests that DefaultDataPkQueryService takes a dotted name, matches its first three parts to a
 * service registered with DispatchServiceHelper, and calls the method named by the last part to
 * get a set of ids. A name with no method part gives an empty set. An unknown method throws a
 * KDException whose message names the method.
 */
package kd.scm.common.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import kd.bos.exception.KDException;
import kd.bos.servicehelper.DispatchServiceHelper;

public class DefaultDataPkQueryServiceTest {

	/** A to-do service an app deploys. */
	public static class PendingService {
		public Set<Long> pendingIds() {
			return new HashSet<>(Arrays.asList(11L, 12L));
		}
	}

	@Test
	public void serviceMethodIsDispatchedToTheDeployedService() {
		DispatchServiceHelper.registerBizService("scm", "pur", "PendingService", new PendingService());
		ToDoDataPkQueryService query = new DefaultDataPkQueryService();
		assertEquals(new HashSet<>(Arrays.asList(11L, 12L)), query.queryDataPkIdsByServiceMethod("scm.pur.PendingService.pendingIds"));
		// Only three parts means there is no method to call, so the result is an empty set rather
		// than an error.
		assertEquals(Collections.emptySet(), query.queryDataPkIdsByServiceMethod("scm.pur.PendingService"));
		try {
			query.queryDataPkIdsByServiceMethod("scm.pur.PendingService.missing");
		} catch (KDException e) {
			assertTrue(e.getMessage().contains("missing"));
			return;
		}
		// This line runs only if the call above returned instead of throwing.
		throw new AssertionError("unknown service method must fail");
	}
}
