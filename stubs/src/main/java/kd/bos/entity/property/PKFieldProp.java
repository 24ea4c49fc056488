// Stand-in for the platform's PKFieldProp: the primary-key field of an entity.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class PKFieldProp extends DynamicProperty {
	public PKFieldProp(String name) {
		super(name, Long.class);
	}
}
