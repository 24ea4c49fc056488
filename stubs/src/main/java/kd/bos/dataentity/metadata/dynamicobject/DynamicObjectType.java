// Stand-in for the platform's DynamicObjectType: a named list of properties; unknown ones are added, typed from the first value set.
package kd.bos.dataentity.metadata.dynamicobject;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;

public class DynamicObjectType implements IDataEntityType {
	private String name;
	private String alias;
	private IDataEntityType parent;
	private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

	public DynamicObjectType() {
	}

	public DynamicObjectType(String name) {
		this.name = name;
		this.alias = "t_" + name;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public IDataEntityType getParent() {
		return parent;
	}

	public void setParent(IDataEntityType parent) {
		this.parent = parent;
	}

	@Override
	public DataEntityPropertyCollection getProperties() {
		return properties;
	}

	public DynamicProperty getProperty(String name) {
		return (DynamicProperty) properties.get(name);
	}

	@Override
	public IDataEntityProperty getPrimaryKey() {
		IDataEntityProperty pk = properties.get("id");
		return pk != null ? pk : addProperty(new kd.bos.entity.property.LongProp("id"));
	}

	public Object createInstance() {
		return new DynamicObject(this);
	}

	/** The stand-in's one entry point for declaring a property: adds it, or replaces the one of that name. */
	public <T extends IDataEntityProperty> T addProperty(T prop) {
		IDataEntityProperty old = properties.get(prop.getName());
		if (old != null) {
			properties.remove(old);
		}
		if (prop instanceof DynamicProperty) {
			((DynamicProperty) prop).setParent(this);
		}
		if (prop instanceof EntryProp) {
			((EntryProp) prop).getItemType().setParent(this);
		}
		properties.add(prop);
		return prop;
	}

	/** Adds a property typed from the first value set on it. */
	public IDataEntityProperty addPropertyFor(String propName, Object value) {
		if (value instanceof DynamicObjectCollection) {
			DynamicObjectCollection rows = (DynamicObjectCollection) value;
			DynamicObjectType itemType = rows.getDynamicObjectType();
			EntryType entryType = itemType instanceof EntryType ? (EntryType) itemType : new EntryType(propName);
			return addProperty(new EntryProp(propName, entryType));
		}
		if (value instanceof DynamicObject) {
			BasedataProp prop = new BasedataProp(propName);
			prop.setBaseEntityId(((DynamicObject) value).getDynamicObjectType().getName());
			return addProperty(prop);
		}
		if (value instanceof BigDecimal) {
			return addProperty(new DecimalProp(propName));
		}
		if (value instanceof ILocaleString) {
			return addProperty(new DynamicLocaleProperty(propName));
		}
		return addProperty(new DynamicProperty(propName, value == null ? Object.class : value.getClass()));
	}
}
