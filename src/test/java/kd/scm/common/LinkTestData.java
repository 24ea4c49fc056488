package kd.scm.common;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import stubserver.JointErpServer;

/**
 * Records the link tests start from.
 */
public class LinkTestData {

	public static DynamicObject save(String entity, Object... keyValues) {
		DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
		for (int i = 0; i < keyValues.length; i += 2) {
			obj.set((String) keyValues[i], keyValues[i + 1]);
		}
		SaveServiceHelper.save(new DynamicObject[] { obj });
		return obj;
	}

	/** A scm-app parameter of the root org. */
	public static void param(String key, Object value) {
		save("bos_sysparameter", "appid", "eae607fb000143ac", "org", 1L, "paramkey", key, "paramvalue", value);
	}

	/** An integration link to the loopback ERP, whose account it registers. */
	public static DynamicObject erpLink(String number, String databaseType, String password) {
		JointErpServer.addAccount("DC1", "kduser", "secret");
		return save("isc_database_link", "number", number, "database_type", databaseType, "url", JointErpServer.start(),
				"database", "DC1", "user", "kduser", "password", password);
	}
}
