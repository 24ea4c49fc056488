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
		return ORM.select(entityName, filters, orderBy, -1).toArray(new DynamicObject[0]);
	}

	public static DynamicObject[] load(Object[] pks, DynamicObjectType type) {
		return loadFromCache(pks, type.getName()).values().toArray(new DynamicObject[0]);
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
			map.put(obj.getPkValue(), obj);
		}
		return map;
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
