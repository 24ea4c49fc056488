// Stand-in for the platform's DataMutex: data locks held in memory per JVM, one holder per entity and data id.
package kd.bos.mutex;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;

public class DataMutex {
	private static final Map<String, Map<String, String>> LOCKS = new ConcurrentHashMap<>();

	private static String key(Object dataObjId, String entityKey) {
		return entityKey + "#" + dataObjId;
	}

	/** Takes the lock of the data when nobody holds it; false when it is already held. */
	public boolean require(String dataObjId, String groupId, String entityKey, String operationKey, boolean isStrict) {
		Map<String, String> info = new HashMap<>();
		info.put("dataObjId", dataObjId);
		info.put("groupId", groupId);
		info.put("entityKey", entityKey);
		info.put("operationKey", operationKey);
		info.put("userId", RequestContext.get().getUserId());
		return LOCKS.putIfAbsent(key(dataObjId, entityKey), info) == null;
	}

	/** Frees the lock when it was taken for this operation; false when no such lock is held. */
	public boolean release(String dataObjId, String entityKey, String operationKey) {
		Map<String, String> info = LOCKS.get(key(dataObjId, entityKey));
		return info != null && info.get("operationKey").equals(operationKey) && LOCKS.remove(key(dataObjId, entityKey), info);
	}

	/** The holder of the lock in that group, or null when it is not held there. */
	public Map<String, String> getLockInfo(String dataObjId, String groupId, String entityKey) {
		Map<String, String> info = LOCKS.get(key(dataObjId, entityKey));
		return info != null && info.get("groupId").equals(groupId) ? new HashMap<>(info) : null;
	}

	/** require for each request map (dataObjId, groupId, entityKey, operationKey, isStrict), answered by data id. */
	public Map<String, Boolean> batchrequire(List<Map<String, Object>> requests) {
		Map<String, Boolean> result = new LinkedHashMap<>();
		for (Map<String, Object> r : requests) {
			String id = String.valueOf(r.get("dataObjId"));
			result.put(id, require(id, (String) r.get("groupId"), (String) r.get("entityKey"), (String) r.get("operationKey"),
					Boolean.TRUE.equals(r.get("isStrict"))));
		}
		return result;
	}

	/** release for each request map, answered by data id. */
	public Map<String, Boolean> batchRelease(List<Map<String, Object>> requests) {
		Map<String, Boolean> result = new LinkedHashMap<>();
		for (Map<String, Object> r : requests) {
			String id = String.valueOf(r.get("dataObjId"));
			result.put(id, release(id, (String) r.get("entityKey"), (String) r.get("operationKey")));
		}
		return result;
	}
}
