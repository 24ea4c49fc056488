// Stand-in for the platform's DynamicObject: values by property name (in any letter case), typed by its DynamicObjectType; dotted names read through references, 'x_id' gives the id of reference x.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;

public class DynamicObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private final DynamicObjectType type;
	private final Map<String, Object> values = new LinkedHashMap<>();
	private transient Object parent;

	public DynamicObject(DynamicObjectType type) {
		this.type = type;
	}

	public DynamicObjectType getDynamicObjectType() {
		return type;
	}

	public DynamicObjectType getDataEntityType() {
		return type;
	}

	public Object getParent() {
		return parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	public boolean containsProperty(String name) {
		return values.containsKey(name) || type.getProperty(name) != null;
	}

	public Object get(IDataEntityProperty prop) {
		return get(prop.getName());
	}

	public Object get(String name) {
		if (values.containsKey(name)) {
			return values.get(name);
		}
		int dot = name.indexOf('.');
		if (dot > 0) {
			Object head = get(name.substring(0, dot));
			String rest = name.substring(dot + 1);
			if (head instanceof DynamicObject) {
				DynamicObject ref = (DynamicObject) head;
				return "id".equals(rest) ? ref.getPkValue() : ref.get(rest);
			}
			if (head instanceof DynamicObjectCollection) {
				DynamicObjectCollection rows = (DynamicObjectCollection) head;
				return rows.isEmpty() ? null : rows.get(0).get(rest);
			}
			return null;
		}
		IDataEntityProperty prop = type.getProperty(name);
		if (prop != null && values.containsKey(prop.getName())) {
			return values.get(prop.getName());
		}
		Object ref = prop == null && name.endsWith("_id") ? get(name.substring(0, name.length() - 3)) : null;
		if (ref instanceof DynamicObject || ref instanceof Number) {
			return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref;
		}
		if (prop instanceof EntryProp) {
			return getDynamicObjectCollection(name);
		}
		if (prop instanceof DecimalProp) {
			return BigDecimal.ZERO;
		}
		if (prop != null && prop.getPropertyType() == Boolean.class) {
			return Boolean.FALSE;
		}
		return null;
	}

	public void set(IDataEntityProperty prop, Object value) {
		set(prop.getName(), value);
	}

	/** The value of the property at that place in the type's property list. */
	public Object get(int index) {
		return get(type.getProperties().get(index).getName());
	}

	public void set(String name, Object value) {
		IDataEntityProperty known = name.indexOf('.') < 0 ? type.getProperty(name) : null;
		name = known != null ? known.getName() : name;
		if (!values.containsKey(name) && type.getProperty(name) == null && name.indexOf('.') < 0) {
			type.addPropertyFor(name, value);
		}
		if (value instanceof DynamicObjectCollection) {
			((DynamicObjectCollection) value).setParent(this);
		}
		values.put(name, value);
	}

	public String getString(String name) {
		Object v = get(name);
		return v == null ? null : v.toString();
	}

	public BigDecimal getBigDecimal(String name) {
		Object v = get(name);
		if (v == null || "".equals(v)) {
			return BigDecimal.ZERO;
		}
		return v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString());
	}

	public long getLong(String name) {
		Object v = get(name);
		if (v instanceof DynamicObject) {
			v = ((DynamicObject) v).getPkValue();
		}
		if (v == null || "".equals(v)) {
			return 0L;
		}
		return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString().trim());
	}

	public int getInt(String name) {
		Object v = get(name);
		if (v == null || "".equals(v)) {
			return 0;
		}
		return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString().trim());
	}

	public boolean getBoolean(String name) {
		Object v = get(name);
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		return v != null && ("1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString()));
	}

	public Date getDate(String name) {
		return (Date) get(name);
	}

	public DynamicObject getDynamicObject(String name) {
		return (DynamicObject) get(name);
	}

	public LocaleString getLocaleString(String name) {
		Object v = get(name);
		if (v instanceof LocaleString) {
			return (LocaleString) v;
		}
		LocaleString ls = new LocaleString(v == null ? null : v.toString());
		values.put(name, ls);
		return ls;
	}

	public DynamicObjectCollection getDynamicObjectCollection(String name) {
		Object v = name.indexOf('.') > 0 ? get(name) : values.get(name);
		if (v instanceof DynamicObjectCollection) {
			return (DynamicObjectCollection) v;
		}
		IDataEntityProperty prop = type.getProperty(name);
		EntryType itemType = prop instanceof EntryProp ? ((EntryProp) prop).getItemType()
				: type.addProperty(new EntryProp(name, new EntryType(name))).getItemType();
		DynamicObjectCollection rows = new DynamicObjectCollection(itemType, this);
		values.put(name, rows);
		return rows;
	}

	public Object getPkValue() {
		return values.get(type.getPrimaryKey().getName());
	}

	/** The names of the values this object holds, in the order they were set. */
	public Map<String, Object> getValues() {
		return values;
	}

	@Override
	public String toString() {
		return type.getName() + values;
	}
}
