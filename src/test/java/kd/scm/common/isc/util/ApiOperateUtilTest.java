/*
 * Drives `ApiOperateUtil` against the ERP stub server through an integration-link parameter. Each
 * test sets the link with `LinkTestData` and counts the requests the server has already received
 * first, so earlier tests do not matter. The tests cover a normal send with its API logs, a
 * missing link, a supplier action over each link type, a switch that answers without sending, a
 * default data channel, and a failed login.
 */
package kd.scm.common.isc.util;

import kd.scm.common.TestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.LinkTestData;
import stubserver.JointErpServer;

public class ApiOperateUtilTest {

	private final Map<String, Object> order = Collections.singletonMap("billno", "PO-7");

	@Before
	public void setUp() {
		ORM.clearAll();
	}

	@Test
	public void sendsActionThroughIntegrationLink() {
		LinkTestData.param("iscblink", LinkTestData.erpLink("ERP1", "k3cloud", "secret"));
		int before = JointErpServer.received("PushPurOrder").size();
		// The stub's answer reports how many requests of this action it has received, so the
		// expected count is the earlier count plus one.
		String answer = ApiOperateUtil.doExec(order, "", "PushPurOrder");
		assertTrue(answer, answer.contains("\"success\":true") && answer.contains("\"count\":" + (before + 1)));
		Map<String, Object> sent = JointErpServer.received("PushPurOrder").get(before);
		assertEquals("PushPurOrder", sent.get("actionName"));
		assertEquals("PO-7", ((Map<?, ?>) sent.get("data")).get("billno"));
		// The extra key name is used as the key that carries the data in the request body.
		ApiOperateUtil.doExecEx(order, "", "PushPurOrder", "bills");
		assertTrue(JointErpServer.received("PushPurOrder").get(before + 1).containsKey("bills"));
		// Each of the two calls leaves one API log row.
		assertEquals(2, QueryServiceHelper.query("pbd_apilog", "outputdata", null).size());
	}

	@Test
	public void noLinkParameterAnswersError() {
		// Without the link parameter, an error message comes back as the answer and nothing is
		// sent.
		assertEquals("[{\"error\":\"请配置集成云系统参数。\"}]", ApiOperateUtil.doExec(order, "", "PushPurOrder"));
	}

	@Test
	public void easLinkAndSupplierSwitch() {
		LinkTestData.param("iscblink", LinkTestData.erpLink("EAS1", "eas", "secret"));
		int before = JointErpServer.received("doIerpOperateSupplier").size();
		assertTrue(ApiOperateUtil.doExecEx(order, "", "doIerpOperateSupplier").contains("\"success\":true"));
		assertEquals(before + 1, JointErpServer.received("doIerpOperateSupplier").size());

		ORM.clearAll();
		LinkTestData.param("iscblink", LinkTestData.erpLink("ERP1", "k3cloud", "secret"));
		// With this switch set to Y, the supplier action answers "success" without any request
		// reaching the server.
		TestData.save("pur_updateparamconfig", "paramkey", "ISCK3Cloud", "paramvalue", "Y");
		before = JointErpServer.received("doIerp2Supplier").size();
		assertEquals("success", ApiOperateUtil.doExec(order, "", "doIerp2Supplier"));
		assertEquals(before, JointErpServer.received("doIerp2Supplier").size());
	}

	@Test
	public void supplierGoesThroughDefaultChannel() {
		LinkTestData.param("iscblink", LinkTestData.erpLink("ERP1", "k3cloud", "secret"));
		DynamicObject link = LinkTestData.erpLink("ERP2", "k3cloud", "secret");
		// A default data channel with its own link is stored alongside the link parameter, and the
		// supplier action is still delivered.
		TestData.save("pbd_scdatachannel", "number", "k3", "isdefault", "1", "isclink", link);
		int before = JointErpServer.received("doIerp2Supplier").size();
		assertTrue(ApiOperateUtil.doExec(order, "", "doIerp2Supplier").contains("\"success\":true"));
		assertEquals(before + 1, JointErpServer.received("doIerp2Supplier").size());
	}

	@Test
	public void failedLoginIsTracedAndThrown() {
		// The link's secret is rejected, so login fails; the exception names the link number, and
		// one exception trace is stored.
		LinkTestData.param("iscblink", LinkTestData.erpLink("ERP1", "k3cloud", "bad"));
		try {
			ApiOperateUtil.doExec(order, "", "PushPurOrder");
			throw new AssertionError("login must fail");
		} catch (KDBizException e) {
			assertTrue(e.getMessage().contains("登录对接系统失败：ERP1"));
		}
		assertEquals(1, QueryServiceHelper.query("srm_exceptiontrace", "id", null).size());
	}
}
