// Stand-in for the platform's BusinessDataServiceHelper: loads whole objects from the in-memory store.
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
	public static DynamicObject newDynamicObject(String entityName) {
		return ORM.create().newDynamicObject(entityName);
	}

	public static DynamicObject newDynamicObject(String entityName, boolean setDefault, OperateOption option) {
		return newDynamicObject(entityName);
	}

	public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
		return load(entityName, selectProperties, filters, null);
	}

	public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy) {
		// selectProperties is ignored here and in the overload below, so every object comes back
		// with all of its properties. The platform, by contrast, loads only the selected
		// properties and the primary key.
		return ORM.select(entityName, filters, orderBy, -1).toArray(new DynamicObject[0]);
	}

	public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy, int top) {
		return ORM.select(entityName, filters, orderBy, top).toArray(new DynamicObject[0]);
	}

	/** Loads by primary keys; keys given as text are read as numbers when the type's key is a Long. */
	public static DynamicObject[] load(Object[] pks, DynamicObjectType type) {
		Object[] keys = pks.clone();
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] instanceof String && type.getPrimaryKey().getPropertyType() == Long.class
					&& ((String) keys[i]).trim().matches("-?\\d+")) {
				keys[i] = Long.valueOf(((String) keys[i]).trim());
			}
		}
		return loadFromCache(keys, type.getName()).values().toArray(new DynamicObject[0]);
	}

	public static void loadRefence(Object[] dataEntities, DynamicObjectType type) {
		for (Object o : dataEntities) {
			DynamicObject obj = (DynamicObject) o;
			DynamicObject fresh = ORM.copy(obj, true);
			obj.getValues().putAll(fresh.getValues());
		}
	}

	public static void loadRefence(Object[] dataEntities, kd.bos.dataentity.metadata.IDataEntityType type) {
		loadRefence(dataEntities, (DynamicObjectType) null);
	}

	public static DynamicObject loadSingle(Object pk, String entityName) {
		return ORM.find(entityName, pk);
	}

	public static DynamicObject loadSingle(String entityName, QFilter[] filters) {
		return loadSingle(entityName, null, filters);
	}

	public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
		List<DynamicObject> found = ORM.select(entityName, filters, null, 1);
		return found.isEmpty() ? null : found.get(0);
	}

	public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
		return loadSingle(pk, entityName);
	}

	public static DynamicObject loadSingleFromCache(String entityName, QFilter[] filters) {
		return loadSingle(entityName, null, filters);
	}

	public static DynamicObject loadSingleFromCache(String entityName, String selectProperties, QFilter[] filters) {
		return loadSingle(entityName, selectProperties, filters);
	}

	public static Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
		return loadFromCache(entityName, null, filters);
	}

	public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties, QFilter[] filters) {
		Map<Object, DynamicObject> map = new LinkedHashMap<>();
		for (DynamicObject obj : ORM.select(entityName, filters, null, -1)) {
			map.put(obj.getPkValue(), selected(obj, selectProperties));
		}
		return map;
	}

	/** The object with only the selected properties (and its id) loaded; a null select loads all. */
	private static DynamicObject selected(DynamicObject obj, String selectProperties) {
		if (selectProperties == null) {
			return obj;
		}
		DynamicObject out = new DynamicObject(obj.getDynamicObjectType());
		out.getValues().put("id", obj.getPkValue());
		for (String[] f : ORM.parseSelect(selectProperties)) {
			String head = f[0].split("\\.")[0];
			if (obj.getValues().containsKey(head)) {
				out.getValues().put(head, obj.getValues().get(head));
			}
		}
		return out;
	}

	public static Map<Object, DynamicObject> loadFromCache(Object[] pks, String entityName) {
		Map<Object, DynamicObject> map = new LinkedHashMap<>();
		for (Object pk : pks) {
			DynamicObject obj = ORM.find(entityName, pk);
			if (obj != null) {
				map.put(obj.getPkValue(), obj);
			}
		}
		return map;
	}
}
