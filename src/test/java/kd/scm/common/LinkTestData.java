/*
 * Test fixtures that save a system parameter and an integration link to the stub ERP server. Both
 * use the shared save helper, which takes alternating field names and values.
 */
package kd.scm.common;

import static kd.scm.common.TestData.save;

import kd.bos.dataentity.entity.DynamicObject;
import stubserver.JointErpServer;

/**
 * Records the link tests start from.
 */
public class LinkTestData {


	/** A scm-app parameter of the root org. */
	public static void param(String key, Object value) {
		// Stored under a fixed app id for org 1L.
		save("bos_sysparameter", "appid", "eae607fb000143ac", "org", 1L, "paramkey", key, "paramvalue", value);
	}

	/** An integration link to the loopback ERP, whose account it registers. */
	public static DynamicObject erpLink(String number, String databaseType, String password) {
		// The account is registered before the link is saved, so the server already knows it when
		// the link is used; the link's stored password comes from the caller and may differ from
		// it.
		JointErpServer.addAccount("DC1", "kduser", "secret");
		return save("isc_database_link", "number", number, "database_type", databaseType, "url", JointErpServer.start(),
				"database", "DC1", "user", "kduser", "password", password);
	}
}
