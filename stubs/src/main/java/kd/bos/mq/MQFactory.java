// Stand-in for the platform's MQFactory: queues kept in memory by region and name; what was published can be read back.
package kd.bos.mq;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MQFactory {
	private static final MQFactory INSTANCE = new MQFactory();
	private static final Map<String, List<Object>> QUEUES = new ConcurrentHashMap<>();

	public static MQFactory get() {
		return INSTANCE;
	}

	public MessagePublisher createSimplePublisher(String region, String queue) {
		return new MessagePublisher(region + "/" + queue);
	}

	static synchronized void store(String queue, Object message) {
		QUEUES.computeIfAbsent(queue, k -> new ArrayList<>()).add(message);
	}

	/** The messages published to a queue of a region, oldest first (what a consumer would receive). */
	public static synchronized List<Object> getPublished(String region, String queue) {
		return new ArrayList<>(QUEUES.getOrDefault(region + "/" + queue, new ArrayList<>()));
	}
}
