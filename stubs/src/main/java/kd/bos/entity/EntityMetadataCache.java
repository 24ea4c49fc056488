// Stand-in for the platform's EntityMetadataCache: entity types by name, made on first use.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.dao.MetadataDao;

public class EntityMetadataCache {
	private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

	public static MainEntityType getDataEntityType(String entityName) {
		return TYPES.computeIfAbsent(entityName, BillEntityType::new);
	}

	/** The operations of an entity ({key, name}), from the entry "operations" (key, name) of its "bos_formmeta" record. */
	public static List<Map<String, Object>> getDataEntityOperate(String entityName) {
		List<Map<String, Object>> ops = new ArrayList<>();
		DynamicObject record = MetadataDao.formRecord(entityName);
		if (record != null) {
			for (DynamicObject row : record.getDynamicObjectCollection("operations")) {
				Map<String, Object> op = new HashMap<>();
				op.put("key", row.getString("key"));
				op.put("name", row.get("name") instanceof LocaleString ? row.get("name") : row.getString("name"));
				ops.add(op);
			}
		}
		return ops;
	}
}
