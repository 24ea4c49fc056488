/*
 * Runs EipApiService against a local EIP server: the login, data services that callers register by
 * interface name, the token cached in AppCache with a date key, request logging into pbd_apilog,
 * and password masking when a login fails. setUp starts the server, adds a user, and saves an
 * enabled pur_apiconfig that points at its port. Services come from EipApiFactory through
 * EipMappingService registrations, or are built directly.
 */
package kd.scm.common.eip;

import kd.scm.common.TestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.cache.AppCache;
import kd.bos.exception.KDException;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.orm.query.QFilter;
import kd.scm.common.LinkTestData;
import kd.scm.common.eip.config.EipConfigration;
import kd.scm.common.util.ApiUtil;
import kd.scm.common.util.DateUtil;
import stubserver.EasEipServer;

public class EipApiServiceTest {

	/** A data service of the EAS purchase orders. */
	static class PurOrderService extends EipApiService {
		/**
		 * The HTTP method that getMethod returns: "post" for the save service, "get" for the
		 * query.
		 */
		private final String method;

		PurOrderService(String method) {
			this.method = method;
		}

		@Override
		protected String getInterfaceId() {
			// The pbd_apilog rows are filtered on this interface id below.
			return "purorder";
		}

		@Override
		protected String getMethod() {
			return method;
		}
	}

	private DynamicObject config;

	@Before
	public void setUp() {
		ORM.clearAll();
		int port = EasEipServer.start();
		// The password holds & and +, and the logins that succeed show they reach the server
		// intact.
		EasEipServer.addUser("eipuser", "p&w+1", "EAS DC");
		// enablelog true is what makes the calls write the pbd_apilog row checked at the end.
		config = TestData.save("pur_apiconfig", "system", "1", "status", "C", "enable", "1", "ip", "http://127.0.0.1",
				"port", String.valueOf(port), "dbname", "EAS DC", "language", "L2", "username", "eipuser", "password",
				"p&w+1", "license", "LIC", "enablelog", true);
	}

	@Test
	public void loginAndDataServiceWithCachedToken() {
		String token = EipApiFactory.create(new EipApiContext("login", null)).process(null);
		// Pins that the token keeps its trailing + and / characters.
		assertTrue(token.endsWith("+/"));
		// The baseline is taken after the explicit login, and the two data calls add only one
		// login, so they do not reuse that login's token.
		int logins = EasEipServer.logins();
		// 调用方按接口名称注册自己的数据服务，经EipApiFactory获取
		EipMappingService.register("purorder_save", () -> new PurOrderService("post"));
		EipMappingService.register("purorder_query", () -> new PurOrderService("get"));
		String saved = EipApiFactory.create(new EipApiContext("purorder_save", null)).process(Collections.singletonMap("billno", "PO-1"));
		assertTrue(saved, saved.contains("\"billno\":\"PO-1\""));
		String found = EipApiFactory.create(new EipApiContext("purorder_query", null)).process(Collections.singletonMap("billno", "PO-1"));
		assertTrue(found, found.startsWith("[{") && found.contains("PO-1"));
		assertEquals("one login, then the cached token", logins + 1, EasEipServer.logins());
		// 超过3分钟的TOKEN重新登录
		String dateKey = "http://127.0.0.1" + EipConfigration.getPORT() + "EAS DC:getTokenDate";
		// Backdating by 4 minutes passes the 3-minute limit, so the next call logs in again.
		AppCache.get("scm").put(dateKey, DateUtil.date2str(new Date(System.currentTimeMillis() - 4 * 60000L), null));
		// A service built directly, not through the factory, shares the same cached token.
		new PurOrderService("get").process(Collections.singletonMap("billno", "PO-2"));
		assertEquals(logins + 2, EasEipServer.logins());
		DynamicObject log = QueryServiceHelper.queryOne("pbd_apilog", "inputdata,outputdata",
				new QFilter[] { new QFilter("interfaceid", "=", "purorder") });
		// The input map is logged as its JSON text.
		assertEquals("{\"billno\":\"PO-1\"}", log.getString("inputdata"));
		assertTrue(log.getString("outputdata").contains("PO-1"));
	}

	@Test
	public void failedLoginReportsMaskedUrl() {
		config.set("password", "wrong");
		// Loads the unsaved wrong password into the active configuration.
		EipConfigration.initConfig(config);
		try {
			ApiUtil.Login();
			throw new AssertionError("login must fail");
		} catch (KDException e) {
			// The message shows the URL with the password written as ***.
			assertTrue(e.getMessage(), e.getMessage().contains("password=***") && e.getMessage().contains("login failed"));
			assertFalse(e.getMessage().contains("wrong"));
		} finally {
			// Restores the configuration even when the assertions fail, so later tests do not log
			// in with "wrong".
			EipConfigration.initConfig();
		}
	}
}
