// Stand-in for the platform's DateTimeProp: a date-and-time field.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DateTimeProp extends DynamicProperty {
	public DateTimeProp(String name) {
		super(name, java.util.Date.class);
	}
}
