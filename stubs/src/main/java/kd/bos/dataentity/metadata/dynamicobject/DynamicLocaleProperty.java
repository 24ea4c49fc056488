// Stand-in for the platform's DynamicLocaleProperty: a multi-language text property.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.LocaleString;

public class DynamicLocaleProperty extends DynamicProperty {
	public DynamicLocaleProperty() {
		super();
	}

	public DynamicLocaleProperty(String name) {
		super(name, LocaleString.class);
	}
}
