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

	/** A property of this type by name; null for names it does not hold (dotted paths included). */
	public IDataEntityProperty findProperty(String name) {
		return getProperty(name);
	}
}
