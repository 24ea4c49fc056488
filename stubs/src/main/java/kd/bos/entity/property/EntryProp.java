// Stand-in for the platform's EntryProp: an entry (collection of rows) of an entity.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntryType;

public class EntryProp extends DynamicProperty {
	private final EntryType itemType;

	public EntryProp(String name, EntryType itemType) {
		super(name, DynamicObjectCollection.class);
		this.itemType = itemType;
	}

	public EntryType getItemType() {
		return itemType;
	}

	public DynamicObjectType getDynamicCollectionItemPropertyType() {
		return itemType;
	}
}
