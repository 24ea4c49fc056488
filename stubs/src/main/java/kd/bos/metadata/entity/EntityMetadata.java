// Stand-in for the platform's EntityMetadata: the fields and entries of an entity, by id.
package kd.bos.metadata.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.metadata.entity.commonfield.Field;

public class EntityMetadata {
	private String id;
	private final Map<String, Field<?>> fields = new LinkedHashMap<>();
	private final Map<String, EntryEntity> entries = new LinkedHashMap<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Map<String, Field<?>> getFields() {
		return fields;
	}

	public Map<String, EntryEntity> getEntries() {
		return entries;
	}
}
