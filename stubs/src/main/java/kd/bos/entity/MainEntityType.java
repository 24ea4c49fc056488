// Stand-in for the platform's MainEntityType: a bill or base-data type, with its entries.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.EntryProp;

public class MainEntityType extends EntityType {
	public MainEntityType() {
	}

	private LocaleString displayName;

	public MainEntityType(String name) {
		super(name);
	}

	public LocaleString getDisplayName() {
		return displayName;
	}

	public void setDisplayName(LocaleString displayName) {
		this.displayName = displayName;
	}

	/** This type and every entry and sub-entry type under it, by name. */
	public Map<String, EntityType> getAllEntities() {
		Map<String, EntityType> all = new LinkedHashMap<>();
		all.put(getName(), this);
		collect(this, all);
		return all;
	}

	private static void collect(EntityType type, Map<String, EntityType> all) {
		for (IDataEntityProperty p : type.getProperties()) {
			if (p instanceof EntryProp) {
				EntryType item = ((EntryProp) p).getItemType();
				all.put(p.getName(), item);
				collect(item, all);
			}
		}
	}
}
