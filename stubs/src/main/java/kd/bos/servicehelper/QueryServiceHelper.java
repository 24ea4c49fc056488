// Stand-in for the platform's QueryServiceHelper: flat rows of the in-memory store, keyed by the selected names.
package kd.bos.servicehelper;

import java.util.HashSet;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
	public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
		return query(entityName, selectFields, filters, null, -1);
	}

	public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBy) {
		return query(entityName, selectFields, filters, orderBy, -1);
	}

	public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBy, int top) {
		return ORM.query(entityName, selectFields, filters, orderBy, top);
	}

	public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
		DynamicObjectCollection rows = query(entityName, selectFields, filters, null, 1);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public static boolean exists(String entityName, QFilter[] filters) {
		return !ORM.select(entityName, filters, null, 1).isEmpty();
	}

	public static boolean exists(String entityName, Object pk) {
		return ORM.find(entityName, pk) != null;
	}

	/** The rows of {@link #query} as an in-memory DataSet. */
	public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBy) {
		DynamicObjectCollection rows = query(entityName, selectFields, filters, orderBy, -1);
		return new DataSet() {
			public int count(String field, boolean distinct) {
				if (!distinct) {
					return rows.size();
				}
				Set<Object> values = new HashSet<>();
				for (DynamicObject row : rows) {
					if (row.get(field) != null) {
						values.add(row.get(field));
					}
				}
				return values.size();
			}

			public void close() {
				rows.clear();
			}
		};
	}
}
