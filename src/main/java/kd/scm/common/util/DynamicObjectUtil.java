/*
 * Helpers around platform dynamic objects. They build comma-separated select field strings from
 * entity metadata, convert an object tree into nested maps, filter a list by primary key, and
 * collect ids from a multi-select base data collection. Every field string starts with the id:
 * header fields come from getSelectfields, and getEntrySelectfields appends the fields of one
 * entry.
 */
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;

/**
 * 动态对象工具：查询字段拼接、对象转Map、按主键筛选
 */
public class DynamicObjectUtil {

	/**
	 * 实体表头全部字段（不含分录），逗号分隔，用作加载的查询字段
	 */
	public static String getSelectfields(String entityKey, boolean flag) {
		return joinFields(EntityMetadataCache.getDataEntityType(entityKey), null);
	}

	/**
	 * 在查询字段后追加指定分录的全部字段
	 */
	public static String getEntrySelectfields(String selectFields, String entityKey, String entryKey, boolean flag) {
		IDataEntityProperty entry = EntityMetadataCache.getDataEntityType(entityKey).getProperty(entryKey);
		// When the key is not an entry property, only "entryKey.id" is selected.
		String entryFields = entry instanceof EntryProp ? joinFields(((EntryProp) entry).getItemType(), entryKey) : entryKey + ".id";
		// Null or empty input returns just the entry fields, with no leading comma.
		return selectFields == null || selectFields.isEmpty() ? entryFields : selectFields + "," + entryFields;
	}

	private static String joinFields(DynamicObjectType type, String prefix) {
		List<String> fields = new ArrayList<>();
		// The id goes first and is skipped in the loop, so it appears once. Header fields billno
		// and qty give "id,billno,qty"; with prefix e they give "e.id,e.billno,e.qty".
		fields.add(prefix == null ? "id" : prefix + ".id");
		for (IDataEntityProperty prop : type.getProperties()) {
			// Nested entries are left out, so only one level of fields is selected.
			if (!(prop instanceof EntryProp) && !"id".equals(prop.getName())) {
				fields.add(prefix == null ? prop.getName() : prefix + "." + prop.getName());
			}
		}
		return String.join(",", fields);
	}

	/**
	 * 动态对象转Map：属性名 -> 值，分录转为Map列表
	 */
	public static Map<String, Object> object2Map(DynamicObject obj) {
		Map<String, Object> map = new HashMap<>();
		for (IDataEntityProperty prop : obj.getDynamicObjectType().getProperties()) {
			Object value = obj.get(prop.getName());
			// Entries are converted recursively into lists of maps; other values, including
			// referenced base data objects, are stored unchanged.
			if (value instanceof DynamicObjectCollection) {
				List<Map<String, Object>> rows = new ArrayList<>();
				for (DynamicObject row : (DynamicObjectCollection) value) {
					rows.add(object2Map(row));
				}
				value = rows;
			}
			map.put(prop.getName(), value);
		}
		return map;
	}

	/**
	 * 取主键在ids中的数据
	 */
	public static List<DynamicObject> getDataByIdList(List<DynamicObject> dataList, List<Object> ids) {
		List<DynamicObject> result = new ArrayList<>();
		for (DynamicObject data : dataList) {
			// List.contains uses equals, so the ids must share the pk type: Integer 5 does not
			// match Long 5. The cost grows with the size of both lists.
			if (ids.contains(data.getPkValue())) {
				result.add(data);
			}
		}
		return result;
	}

	/**
	 * 多选基础资料分录中各基础资料的主键
	 */
	public static Object[] getMulBaseDataOfId(DynamicObjectCollection collection) {
		Object[] ids = new Object[collection.size()];
		for (int i = 0; i < ids.length; i++) {
			DynamicObject baseData = collection.get(i).getDynamicObject("fbasedataid");
			// When the base data object is not loaded, the raw fbasedataid_id value is used
			// instead.
			ids[i] = baseData == null ? collection.get(i).get("fbasedataid_id") : baseData.getPkValue();
		}
		return ids;
	}
}
