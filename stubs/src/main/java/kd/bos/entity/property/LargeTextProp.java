// Stand-in for the platform's LargeTextProp: a large-text field; its full text lives in the field "<name>_tag".
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class LargeTextProp extends DynamicProperty {
	public LargeTextProp(String name) {
		super(name, String.class);
	}
}
