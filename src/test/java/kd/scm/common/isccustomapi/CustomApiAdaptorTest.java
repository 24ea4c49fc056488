/*
 * Runs every custom API adaptor type against the courier stub server and checks the script
 * definitions they import. The first call imports the definitions; a later call must not add them
 * again, and the imported script is enabled.
 */
package kd.scm.common.isccustomapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import stubserver.Kuaidi100Server;
import stubserver.LoopbackServer;

public class CustomApiAdaptorTest {

	@Test
	public void definitionsAreImportedEnabledAndRun() {
		ORM.clearAll();
		Kuaidi100Server.start();
		// The same address is given under both keys, so each adaptor type finds it whichever key
		// it reads.
		String address = "http://127.0.0.1:" + LoopbackServer.port() + "/poll/query.do";
		Map<String, Object> params = new HashMap<>();
		params.put("url", address);
		params.put("uri", address);
		params.put("customer", "nobody");
		for (CustomApiTypeEnum type : CustomApiTypeEnum.values()) {
			String answer = (String) CustomApiAdaptorFactory.getCustomAdaptor(type).Invoke(params);
			// Every adaptor type must come back with the stub's code 400.
			assertTrue(type + ": " + answer, answer.contains("\"returnCode\":\"400\""));
		}
		// 已导入的定义不再导入
		CustomApiAdaptorFactory.getCustomAdaptor(CustomApiTypeEnum.HTTP).Invoke(params);
		// After the repeated call there are still five script definitions.
		assertEquals(5, QueryServiceHelper.query("isc_apic_script", "id", null).size());
		assertEquals("1", QueryServiceHelper.queryOne("isc_apic_script", "enable",
				new QFilter[] { new QFilter("number", "=", "scm-common-kuaidi100") }).getString("enable"));
	}
}
