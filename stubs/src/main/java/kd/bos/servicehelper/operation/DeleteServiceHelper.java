// Stand-in for the platform's DeleteServiceHelper: deletes from the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class DeleteServiceHelper {
	public static int delete(String entityName, QFilter[] filters) {
		return ORM.delete(entityName, filters);
	}

	public static void delete(IDataEntityType type, Object[] dataEntities) {
		Object[] pks = new Object[dataEntities.length];
		for (int i = 0; i < pks.length; i++) {
			pks[i] = ((DynamicObject) dataEntities[i]).getPkValue();
		}
		ORM.delete(type.getName(), pks);
	}
}
