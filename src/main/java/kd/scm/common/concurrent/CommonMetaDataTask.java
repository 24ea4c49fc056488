package kd.scm.common.concurrent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import kd.bos.logging.BizLog;
import kd.scm.common.util.LowTimer;
import kd.scm.common.util.MetaDataUtil;

/**
 * Fills one entity's property map and counts down the shared latch (also when the lookup fails),
 * so a waiting thread can collect results from many tasks.
 */
public class CommonMetaDataTask implements Runnable {
	String entityKey;
	CountDownLatch countDownLatch;
	ConcurrentHashMap<String, Map<String, String>> entityProMap;

	public CommonMetaDataTask(String entityKey, ConcurrentHashMap<String, Map<String, String>> entityProMap,
			CountDownLatch countDownLatch) {
		this.entityKey = entityKey;
		this.countDownLatch = countDownLatch;
		this.entityProMap = entityProMap;
	}

	@Override
	public void run() {
		LowTimer timer = new LowTimer();
		try {
			Map<String, String> proMap = MetaDataUtil.getProMap(entityKey);
			// With a null map the result is discarded, but the latch is still counted down.
			if (null != entityProMap) {
				entityProMap.put(entityKey, proMap);
			}
			BizLog.log(entityKey + " getProMap costtime:" + timer.msValue());
		} finally {
			// Counted down after the put, so a thread released by await sees this entity's entry; also
			// when the lookup fails, so the waiting thread is not left blocked.
			countDownLatch.countDown();
		}
	}

}
