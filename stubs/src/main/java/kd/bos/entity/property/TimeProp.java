// Stand-in for the platform's TimeProp: a time field.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class TimeProp extends DynamicProperty {
	public TimeProp(String name) {
		super(name, java.sql.Timestamp.class);
	}
}
