// Stand-in for the platform's ComboProp: a combo (drop-down) field holding an item value.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class ComboProp extends DynamicProperty {
	public ComboProp(String name) {
		super(name, String.class);
	}
}
