// Stand-in for the platform's AttachmentProp: an attachment field.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class AttachmentProp extends DynamicProperty {
	public AttachmentProp(String name) {
		super(name, Object.class);
	}
}
