// Stand-in for the platform's LongProp: a long field (such as a long primary key).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class LongProp extends DynamicProperty {
	public LongProp(String name) {
		super(name, Long.class);
	}
}
