// Stand-in for the platform's EntityMetadataCache: entity types by name, made on first use.
package kd.bos.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EntityMetadataCache {
	private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

	public static MainEntityType getDataEntityType(String entityName) {
		return TYPES.computeIfAbsent(entityName, MainEntityType::new);
	}
}
