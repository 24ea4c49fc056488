/*
 * Checks MutexUtil's per-id lock on a bill: there is one holder per id and entity, the lock is
 * released only by the operation that took it, and batches are answered per id. Each test releases
 * what it takes because the locks outlive a single test.
 */
package kd.scm.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;

import org.junit.Test;

public class MutexUtilTest {

	@Test
	public void lockHeldUntilReleasedByItsOperation() {
		assertTrue(MutexUtil.request("1001", "pur_order", "submit"));
		// A second operation on the same id is refused while submit holds it.
		assertFalse("already held", MutexUtil.request("1001", "pur_order", "audit"));
		assertEquals("submit", MutexUtil.getLockInfo("1001", "pur_order", "submit").get("operationKey"));
		// Lock info is found only under the operation that holds the lock.
		assertNull("other group", MutexUtil.getLockInfo("1001", "pur_order", "audit"));
		assertFalse("taken by submit, not audit", MutexUtil.release("1001", "pur_order", "audit"));
		assertTrue(MutexUtil.release("1001", "pur_order", "submit"));
		assertTrue(MutexUtil.request("1001", "pur_order", "audit"));
		MutexUtil.release("1001", "pur_order", "audit");
	}

	@Test
	public void batchAnswersPerId() {
		MutexUtil.request("2", "pur_order", "save");
		Map<String, Boolean> got = MutexUtil.batchRequest(new LinkedHashSet<>(Arrays.asList("1", "2", "3")), "pur_order", "save");
		// Id 2 is already held by save from the line above, so only it is refused, and the map
		// keeps the set's order.
		assertEquals("{1=true, 2=false, 3=true}", got.toString());
		Map<String, Boolean> freed = MutexUtil.batchRelease(new LinkedHashSet<>(Arrays.asList("1", "2", "3", "4")), "pur_order", "save");
		// Release answers true for every held id, including 2, which was taken singly; id 4 was
		// never locked and gives false.
		assertEquals("{1=true, 2=true, 3=true, 4=false}", freed.toString());
		assertTrue(MutexUtil.batchRequest(new LinkedHashSet<>(Arrays.asList("1", "2")), "pur_order", "save").values().stream().allMatch(b -> b));
		MutexUtil.batchRelease(new LinkedHashSet<>(Arrays.asList("1", "2")), "pur_order", "save");
	}
}
