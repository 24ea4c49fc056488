/*
 * Tests the parcel-tracking call of kuaidiQueryHelper against Kuaidi100Server, which has one
 * account with customer CUST1 and key KEY1. Each test stores a pbd_kuaidi100 record and then
 * passes executeApi a map with a company code and a parcel number. The success case checks the
 * reply, and checks that the caller's map is changed in place. The failure case checks the
 * KDException messages for three problems: no account, a key that does not match, and an unknown
 * parcel.
 */
package kd.scm.common.kuaidi100.impl;

import kd.scm.common.TestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.exception.KDException;
import kd.bos.orm.ORM;
import kd.scm.common.LinkTestData;
import stubserver.Kuaidi100Server;

public class KuaidiQueryHelperTest {

	@Before
	public void setUp() {
		// Starting from an empty ORM means the first failure case sees no account record at all.
		ORM.clearAll();
		Kuaidi100Server.start();
		Kuaidi100Server.addAccount("CUST1", "KEY1");
	}

	private static Map<String, Object> parcel(String num) {
		Map<String, Object> map = new HashMap<>();
		map.put("com", "yuantong");
		map.put("num", num);
		return map;
	}

	@Test
	public void tracksParcel() {
		TestData.save("pbd_kuaidi100", "user", "CUST1", "newpwd", "KEY1");
		Kuaidi100Server.addTrace("yuantong", "YT100", "2026-01-02 08:00:00", "已揽收");
		Kuaidi100Server.addTrace("yuantong", "YT100", "2026-01-03 09:30:00", "已签收");
		Map<String, Object> query = parcel("YT100");
		Map<String, Object> result = new kuaidiQueryHelper().executeApi(query);
		// executeApi writes a "from" entry into the caller's own map, and here that entry is
		// empty.
		assertEquals("", query.get("from"));
		assertEquals("YT100", result.get("nu"));
		List<?> data = (List<?>) result.get("data");
		// The trace added last is expected at index 0, so the reply lists the newest trace first.
		assertEquals("已签收", ((Map<?, ?>) data.get(0)).get("context"));
	}

	@Test
	public void failuresOfAccountSignatureAndParcel() {
		assertFails(parcel("YT100"), "需要配置快递100账号");
		// KEY2 is not the key the server holds for CUST1, so the signature check is what fails.
		TestData.save("pbd_kuaidi100", "user", "CUST1", "newpwd", "KEY2");
		assertFails(parcel("YT100"), "签名错误");
		// Clearing drops the KEY2 record, so only the KEY1 record remains and the next failure can
		// come only from the parcel number.
		ORM.clearAll();
		TestData.save("pbd_kuaidi100", "user", "CUST1", "newpwd", "KEY1");
		assertFails(parcel("NONE"), "查询无结果");
	}

	private static void assertFails(Map<String, Object> query, String message) {
		try {
			new kuaidiQueryHelper().executeApi(query);
			// This is thrown outside the KDException catch, so a call that succeeds makes the test
			// fail.
			throw new AssertionError("must fail: " + message);
		} catch (KDException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}
}
