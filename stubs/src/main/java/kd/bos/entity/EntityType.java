// Stand-in for the platform's EntityType: a DynamicObjectType of an entity or entry.
package kd.bos.entity;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntityType extends DynamicObjectType {
	public EntityType() {
	}

	public EntityType(String name) {
		super(name);
	}

	/** The property of this name, or null. */
	public IDataEntityProperty findProperty(String name) {
		return getProperty(name);
	}
}
