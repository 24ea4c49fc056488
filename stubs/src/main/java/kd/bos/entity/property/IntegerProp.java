// Stand-in for the platform's IntegerProp: an integer field.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class IntegerProp extends DynamicProperty {
	public IntegerProp(String name) {
		super(name, Integer.class);
	}
}
