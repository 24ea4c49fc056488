// Stand-in for the platform's LogORM: writes log records to the log database, here the in-memory store.
package kd.bos.logorm;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;

public class LogORM {
	public static LogORM create() {
		return new LogORM();
	}

	/** Inserts the records with new ids; returns the ids. */
	public Object[] insert(List<DynamicObject> dataEntities) {
		DynamicObject[] saved = ORM.save(dataEntities.toArray(new DynamicObject[0]));
		Object[] ids = new Object[saved.length];
		for (int i = 0; i < saved.length; i++) {
			ids[i] = saved[i].getPkValue();
		}
		return ids;
	}
}
