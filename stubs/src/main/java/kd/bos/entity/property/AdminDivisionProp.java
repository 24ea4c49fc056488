// Stand-in for the platform's AdminDivisionProp: an administrative-division field holding the division's id.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class AdminDivisionProp extends DynamicProperty {
	public AdminDivisionProp(String name) {
		super(name, String.class);
	}
}
