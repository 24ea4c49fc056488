/*
 * Turns condition maps into QFilter arrays and hands them to the platform's two data services:
 * BusinessDataServiceHelper returns full business objects and QueryServiceHelper returns flat
 * query rows. The nested map form (field to operator to value) goes through map2QFilter. The flat
 * property map goes through eqFilters, which builds equality filters only. No method keeps state
 * between calls.
 */
package kd.scm.common;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.util.CommonUtil;

/**
 * 按Map条件（字段 -> {比较符 -> 值}）查询、加载数据
 */
public class ORMUtil {

	/**
	 * CommonUtil.getQueryListFilter returns a list, which is copied into an array because the
	 * service helpers take QFilter[].
	 */
	public static QFilter[] map2QFilter(Map<String, Map<String, Object>> params) {
		return CommonUtil.getQueryListFilter(params).toArray(new QFilter[0]);
	}

	public static DynamicObject[] load(String entityKey, String selectFields, Map<String, Map<String, Object>> params) {
		return BusinessDataServiceHelper.load(entityKey, selectFields, map2QFilter(params));
	}

	public static DynamicObjectCollection queryDynamicObjectCollection(String entityKey, String selectFields,
			Map<String, Map<String, Object>> params) {
		return QueryServiceHelper.query(entityKey, selectFields, map2QFilter(params));
	}

	/**
	 * 按属性等值条件加载一条数据
	 */
	public static DynamicObject queryOneByPro(String entityKey, String selectFields, Map<String, Object> props) {
		return BusinessDataServiceHelper.loadSingle(entityKey, selectFields, eqFilters(props));
	}

	/**
	 * 按属性等值条件查询一条数据
	 */
	public static DynamicObject querySingleByPro(String entityKey, String selectFields, Map<String, Object> props) {
		return QueryServiceHelper.queryOne(entityKey, selectFields, eqFilters(props));
	}

	/**
	 * Builds one "=" filter per entry, so every property must match. The array is sized exactly to
	 * the map, and an empty map yields an empty array.
	 */
	private static QFilter[] eqFilters(Map<String, Object> props) {
		QFilter[] filters = new QFilter[props.size()];
		int i = 0;
		for (Map.Entry<String, Object> entry : props.entrySet()) {
			filters[i++] = new QFilter(entry.getKey(), "=", entry.getValue());
		}
		return filters;
	}
}
