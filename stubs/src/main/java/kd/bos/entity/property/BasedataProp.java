// Stand-in for the platform's BasedataProp: a reference to a base-data record.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;

public class BasedataProp extends DynamicProperty {
	private String baseEntityId;

	public BasedataProp() {
		super();
	}

	public BasedataProp(String name) {
		super(name, DynamicObject.class);
	}

	public BasedataProp(String name, String baseEntityId) {
		this(name);
		this.baseEntityId = baseEntityId;
	}

	public String getBaseEntityId() {
		return baseEntityId;
	}

	public void setBaseEntityId(String baseEntityId) {
		this.baseEntityId = baseEntityId;
	}

	public DynamicObjectType getComplexType() {
		return EntityMetadataCache.getDataEntityType(baseEntityId);
	}

	public DynamicProperty getRefIdProp() {
		return new LongProp(getName() + "_id");
	}
}
