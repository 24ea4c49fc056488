// Stand-in for the platform's QueryServiceHelper: flat rows of the in-memory store, keyed by the selected names.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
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

	public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBy) {
		return queryDataSet(algoKey, entityName, selectFields, filters, orderBy, -1);
	}

	/**
	 * The query's flat rows as a DataSet; a column is typed from the entity's property at its path (a base-data
	 * reference by its id), or else from its first value (text where all are null).
	 */
	public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBy, int top) {
		DynamicObjectCollection rows = query(entityName, selectFields, filters, orderBy, top);
		List<String[]> fields = ORM.parseSelect(selectFields);
		String[] names = new String[fields.size()];
		DataType[] types = new DataType[names.length];
		List<Object[]> values = new ArrayList<>();
		for (DynamicObject row : rows) {
			Object[] v = new Object[names.length];
			for (int i = 0; i < names.length; i++) {
				v[i] = row.get(fields.get(i)[1]);
			}
			values.add(v);
		}
		for (int i = 0; i < names.length; i++) {
			names[i] = fields.get(i)[1];
			types[i] = typeOf(EntityMetadataCache.getDataEntityType(entityName), fields.get(i)[0].split("\\."), 0);
			if (types[i] == null) {
				types[i] = DataType.StringType;
				for (Object[] v : values) {
					if (v[i] != null) {
						types[i] = DataType.of(v[i]);
						break;
					}
				}
			}
		}
		return new DataSet(new RowMeta(names, types), values);
	}

	/** The type of the property at path[i..] from this type on; null where none is declared or inferred. */
	private static DataType typeOf(DynamicObjectType type, String[] path, int i) {
		boolean last = i == path.length - 1;
		IDataEntityProperty prop = type.getProperty(path[i]);
		if (last && "id".equals(path[i])) {
			return DataType.LongType;
		} else if (prop instanceof EntryProp && !last) {
			return typeOf(((EntryProp) prop).getItemType(), path, i + 1);
		} else if (prop instanceof BasedataProp) {
			String ref = ((BasedataProp) prop).getBaseEntityId();
			return last ? DataType.LongType : ref == null ? null : typeOf(((BasedataProp) prop).getComplexType(), path, i + 1);
		}
		DataType known = prop == null || !last ? null : DataType.of(prop.getPropertyType());
		return known == DataType.AnyType ? null : known;
	}
}
