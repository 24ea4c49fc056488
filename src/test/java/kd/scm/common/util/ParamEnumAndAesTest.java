/*
 * Checks system parameter reads, the cached and uncached paramconfig reads, enum lookup by value
 * and the AES string helpers.
 */
package kd.scm.common.util;

import kd.scm.common.TestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.ORM;
import kd.scm.common.enums.SupBidStatusEnum;

public class ParamEnumAndAesTest {

	@Test
	public void systemParametersAndParamConfig() {
		ORM.clearAll();
		DynamicObject link = TestData.save("isc_database_link", "number", "ERP1");
		TestData.save("bos_sysparameter", "appid", "eae607fb000143ac", "org", 1L, "paramkey", "autoreceive",
				"paramvalue", "TRUE");
		TestData.save("bos_sysparameter", "appid", "eae607fb000143ac", "org", 1L, "paramkey", "iscblink",
				"paramvalue", link);
		// The stored value "TRUE" reads as true, and a missing key reads as false rather than
		// failing.
		assertTrue(ParamUtil.getBooleanParam("autoreceive"));
		assertFalse(ParamUtil.getBooleanParam("missing"));
		// A basedata parameter comes back as a map of the referenced record's fields.
		assertEquals("ERP1", ((Map<?, ?>) ParamUtil.getParamObj("eae607fb000143ac", "iscblink")).get("number"));
		TestData.save("pur_updateparamconfig", "paramkey", "k1", "paramvalue", "Y");
		// The first cached read loads the value Y and keeps it as true.
		assertTrue(ParamConfigUtil.getCacheBooleanParamConfig("k1"));
		ORM.clearAll();
		// 缓存值仍然生效
		assertTrue(ParamConfigUtil.getCacheBooleanParamConfig("k1"));
		// The uncached read goes back to the emptied ORM and so reports false.
		assertFalse(ParamConfigUtil.getBooleanParamConfig("k1"));
	}

	@Test
	public void enumNamesAndAes() {
		assertEquals("保证金未通过", SupBidStatusEnum.fromVal("H").getName());
		// An unknown value maps to UNKNOW instead of null.
		assertEquals(SupBidStatusEnum.UNKNOW, SupBidStatusEnum.fromVal("?"));
		String secret = AESUtil.encryptToStringNew("p@ss");
		assertNotEquals("p@ss", secret);
		// The new-style round trip restores the input, and the ciphertext differs from it.
		assertEquals("p@ss", AESUtil.decryptToStringNew(secret));
		try {
			// The keyed encryptToString refuses with a KDBizException naming encryptToStringNew,
			// and any other exception fails the test.
			AESUtil.encryptToString("p@ss", "key");
			throw new AssertionError("the keyed form is withdrawn");
		} catch (KDBizException expected) {
			assertTrue(expected.getMessage().contains("encryptToStringNew"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
