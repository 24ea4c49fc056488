/*
 * Checks that the license feature checks refuse on an empty ORM and that the notice form built
 * after a refusal carries the message and suits the client. The form id depends on the request
 * user agent and on the form's model type, and the agent is shared request state, so it is reset
 * after each test.
 */
package kd.scm.common.util;

import kd.scm.common.TestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.license.api.LicenseCheckResult;
import kd.bos.orm.ORM;

public class FeatureCheckUtilTest {

	@After
	public void resetAgent() {
		RequestContext.get().setUserAgent("");
	}

	@Test
	public void checksRunAndRefuseThenTheNoticeIsBuilt() {
		ORM.clearAll();
		Map<String, Object> quo = FeatureCheckUtil.checkQuoFeature();
		assertEquals(Boolean.FALSE, quo.get("hasLicense"));
		// The refusal message names the feature code that was checked.
		assertTrue(String.valueOf(quo.get("licenseMsg")).contains("PRO_QUO"));
		assertEquals(Boolean.FALSE, FeatureCheckUtil.checkMalJdFeature().get("hasLicense"));
		assertFalse(FeatureCheckUtil.checkMalJdLicense());
		LicenseCheckResult res = FeatureCheckUtil.checkNewFeature("PRO_SC");
		assertFalse(res.getHasLicense());

		RequestContext.get().setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64)");
		// A desktop agent and a normal bill form give the desktop notice, opened modally, with the
		// message passed both as the message list and as the cancel text.
		FormShowParameter p = FeatureCheckUtil.buildCancelFormShowParameter("pur", "pur_order", res.getMsg());
		assertEquals("lic_licchecknotice", p.getFormId());
		assertEquals(ShowType.Modal, p.getOpenStyle().getShowType());
		assertEquals(Arrays.asList(res.getMsg()), p.getCustomParam("messages"));
		assertEquals(res.getMsg(), p.getCustomParam("cancelmessage"));
	}

	@Test
	public void versionGateAndMobileNotice() {
		ORM.clearAll();
		// 当前版本不低于给定版本时才校验
		assertFalse(FeatureCheckUtil.checkSRMFeatureByVersion("pur", "pur_order", 1L, "4.0").getHasLicense());
		// 4.0 therefore runs the refusing check, while 9.0 skips it and reports a license.
		assertTrue(FeatureCheckUtil.checkFeatureByVersion("pur", "pur_order", 1L, "9.0").getHasLicense());

		RequestContext.get().setUserAgent("Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) Mobile/15E148");
		// A mobile agent alone is enough to select the mobile notice form.
		assertEquals("lic_licchecknotice_m", FeatureCheckUtil.buildCancelFormShowParameter("pur", "pur_order", "x").getFormId());
		RequestContext.get().setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64)");
		// A form whose metadata model type is mobilebill also selects the mobile notice, even from
		// a desktop agent.
		TestData.save("bos_formmeta", "number", "pur_order_mob", "modeltype", "mobilebill");
		assertEquals("lic_licchecknotice_m", FeatureCheckUtil.buildCancelFormShowParameter("pur", "pur_order_mob", "x").getFormId());
	}
}
