/*
 * Tests how ApiConfigUtil reads integration settings from stored link parameters, pur_apiconfig
 * records and data channels. The first test moves from no configuration to a k3cloud integration
 * link, and then to an enabled EAS interface config, which turns isJCY off. The second test checks
 * the defaults and the error raised when no link parameter exists.
 */
package kd.scm.common.util;

import kd.scm.common.TestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.ORM;
import kd.scm.common.LinkTestData;

public class ApiConfigUtilTest {

	@Before
	public void setUp() {
		ORM.clearAll();
	}

	@Test
	public void interfaceConfigAndConnectedErp() {
		// With nothing stored there is no EAS config, and the connected ERP is an empty string.
		assertFalse(ApiConfigUtil.hasEASConfig());
		assertEquals("", ApiConfigUtil.getConnectErp());
		DynamicObject user = TestData.save("bos_user", "number", "isc.proxy");
		DynamicObject link = TestData.save("isc_database_link", "number", "ERP1", "database_type", "k3cloud",
				"ierp_proxy_user", user);
		// The link parameter points to the database link whose proxy user's number
		// assembleISCProxyUserNumber returns.
		LinkTestData.param("iscblink", link);
		LinkTestData.param("connecterp", "k3cloud");
		assertTrue(ApiConfigUtil.isJCY());
		assertTrue(ApiConfigUtil.hasEASConfig());
		assertTrue(ApiConfigUtil.hasXKScmConfig());
		assertFalse(ApiConfigUtil.hasEASScmConfig());
		assertEquals("isc.proxy", ApiConfigUtil.assembleISCProxyUserNumber());
		// This record has enable 0, so getEasConfig ignores it and still returns null.
		TestData.save("pur_apiconfig", "system", "1", "status", "C", "enable", "0", "ip", "http://127.0.0.1");
		assertNull(ApiConfigUtil.getEasConfig());
		// Only this enabled record is found, and its issynsupplier false is what isSyn reads
		// below.
		DynamicObject eas = TestData.save("pur_apiconfig", "system", "1", "status", "C", "enable", "1", "issynsupplier", false);
		assertEquals(eas.getPkValue(), ApiConfigUtil.getEasConfig().getPkValue());
		assertFalse("an EAS interface config means no integration cloud", ApiConfigUtil.isJCY());
		// issynsupplier false turns off syncing for bd_supplier.
		assertFalse(ApiConfigUtil.isSyn(ApiConfigUtil.getEasConfig(), "bd_supplier"));
		// An entity with no sync flag of its own, like bd_other, counts as synced.
		assertTrue(ApiConfigUtil.isSyn(ApiConfigUtil.getEasConfig(), "bd_other"));
	}

	@Test
	public void defaultsAndMissingLink() {
		assertTrue(ApiConfigUtil.hasOldMsgConfig());
		assertFalse(ApiConfigUtil.hasInvCloudConfig());
		assertFalse(ApiConfigUtil.hasRepcConfig());
		// A default data channel with this number is what switches hasRepcConfig on.
		TestData.save("pbd_scdatachannel", "number", "constellationrepcscm", "isdefault", "1");
		assertTrue(ApiConfigUtil.hasRepcConfig());
		try {
			ApiConfigUtil.assembleISCProxyUserNumber();
			throw new AssertionError("no link parameter");
		} catch (KDException e) {
			// Without the iscblink parameter the failure carries this error code rather than a
			// null result.
			assertEquals("SRMDATAERRORCODE001", e.getErrorCode().getCode());
		}
	}
}
