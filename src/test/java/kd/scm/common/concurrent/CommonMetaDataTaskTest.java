/*
 * Runs three CommonMetaDataTask instances on two threads, all sharing one result map and a latch
 * of three. The test checks that every task counts down, including the task whose entity has no
 * metadata. Only entities that are found add a field map.
 */
package kd.scm.common.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;

public class CommonMetaDataTaskTest {

	@Test
	public void tasksLoadEachEntityInParallelAndReleaseTheLatch() throws InterruptedException {
		EntityMetadataCache.getDataEntityType("pur_task_a").addProperty(new DynamicProperty("billno", String.class));
		EntityMetadataCache.getDataEntityType("pur_task_b").addProperty(new DynamicProperty("supplier", Long.class));
		ConcurrentHashMap<String, Map<String, String>> result = new ConcurrentHashMap<>();
		// The count matches the three tasks, so await returns only once all of them have counted
		// down.
		CountDownLatch latch = new CountDownLatch(3);
		ExecutorService pool = Executors.newFixedThreadPool(2);
		pool.execute(new CommonMetaDataTask("pur_task_a", result, latch));
		pool.execute(new CommonMetaDataTask("pur_task_b", result, latch));
		// 没有元数据的实体：查找失败，仍然放开门闩
		pool.execute(new CommonMetaDataTask("pur_task_none", result, latch));
		// The timeout stops a task that skips countDown from hanging the test. A false result
		// fails the assertion.
		assertTrue(latch.await(10, TimeUnit.SECONDS));
		pool.shutdown();
		assertEquals(2, result.size());
		// Each map's first key is the only property added to that entity.
		assertEquals("billno", result.get("pur_task_a").keySet().iterator().next());
		assertEquals("supplier", result.get("pur_task_b").keySet().iterator().next());
	}
}
