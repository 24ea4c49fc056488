// Stand-in for the platform's VarcharProp: a plain character field.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class VarcharProp extends DynamicProperty {
	public VarcharProp(String name) {
		super(name, String.class);
	}
}
