/*
 * Tests that UniFieldThreadPoolService runs work on the pool named by its task type. execute with
 * a RequestContext runs a Runnable under that context on another thread. submit returns a future
 * of a Callable's result. A task type that was never registered is refused with a KDException.
 */
package kd.scm.common.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;

public class UniFieldThreadPoolServiceTest {

	@Test
	public void tasksRunOnTheirTaskTypeUnderTheGivenContext() throws Exception {
		IThreadPoolService pool = new UniFieldThreadPoolService();
		RequestContext rc = new RequestContext();
		rc.setUserId("77");
		AtomicReference<String> seen = new AtomicReference<>();
		// The latch lets the test wait up to five seconds for the worker before reading what it
		// recorded.
		CountDownLatch done = new CountDownLatch(1);
		pool.execute(() -> {
			seen.set(Thread.currentThread().getName() + "|" + RequestContext.get().getUserId());
			done.countDown();
		}, TaskTypeFactory.SCM_PBD_INDICATOR_WORKER, rc);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// The thread name carries the task type, and the user id 77 is seen through RequestContext
		// inside the task.
		assertTrue(seen.get(), seen.get().contains("scm.pbd.INDICATOR_WORKER") && seen.get().endsWith("|77"));
		// submit without a context gives 2 * 3 = 6 through the future.
		assertEquals(Integer.valueOf(6), pool.submit(() -> 2 * 3, "scm.pur.PUR_WORKER").get(5, TimeUnit.SECONDS));
		try {
			// The refused type uses the execute form without a context.
			pool.execute(() -> { }, "scm.unknown");
		} catch (KDException e) {
			return;
		}
		throw new AssertionError("an unregistered task type must be refused");
	}
}
