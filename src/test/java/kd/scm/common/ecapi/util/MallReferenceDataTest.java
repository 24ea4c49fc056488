/*
 * Checks the mall reference lookups: the platform and error-code enums, the per-platform pay-type,
 * invoice-type and opened-mall queries of EmalParamsUtil, and the region mappings of AddressUtil.
 * Each test saves records with TestData.save and reads them back through the utilities. The
 * @Before wipe of ORM data keeps one test's records from matching another's queries.
 */
package kd.scm.common.ecapi.util;

import static kd.scm.common.TestData.save;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.scm.common.ecapi.errorcode.JDApiErrorCode;

public class MallReferenceDataTest {


	@Before
	public void clear() {
		ORM.clearAll();
	}

	@Test
	public void platformCodesAndErrorCodes() {
		// fromVal maps a code to its constant, and an unknown code gives UNKNOW rather than null.
		assertEquals(EcPlatformEnum.ECPLATFORM_JDPRO, EcPlatformEnum.fromVal("7"));
		assertEquals(EcPlatformEnum.UNKNOW, EcPlatformEnum.fromVal("x"));
		// getEnumValue maps a name back to its code, and an unknown name gives "0".
		assertEquals("3", EcPlatformEnum.getEnumValue(EcPlatformEnum.ECPLATFORM_SUNING.getName()));
		assertEquals("0", EcPlatformEnum.getEnumValue("?"));
		// Error codes are looked up by API path, and a path with no entry gives null.
		assertEquals("pur.ec.jd.api get jdCity failed", JDApiErrorCode.getEcApiErrorCode("/api/area/getCity").getCode());
		assertNull(JDApiErrorCode.getEcApiErrorCode("/api/area/none"));
	}

	@Test
	public void openedMallsPayAndInvoiceTypes() {
		// Chain: the pmm_invoicetype record points at bd_invoicetype BD1, and the platform "2"
		// admission references both it and pay type JS01.
		DynamicObject bdInvoiceType = save("bd_invoicetype", "number", "BD1");
		DynamicObject invoiceType = save("pmm_invoicetype", "number", "PT", "bdinvoicetype", bdInvoiceType);
		DynamicObject payType = save("bd_settlementtype", "number", "JS01");
		save("pmm_ecadmit", "platform", "2", "openstatus", "2", "enable", "1", "paytype", payType, "invoicetype", invoiceType);
		save("pmm_ecadmit", "platform", "3", "openstatus", "1", "enable", "1", "paytype", payType);
		DynamicObject self = save("pmm_ecadmit", "platform", "1", "openstatus", "2", "enable", "1");
		// The relation rows for emaltype "2" map the local numbers JS01 and PT to the mall numbers
		// "4" and "2".
		save("pbd_malpaytyperel", "emaltype", "2", "number", "JS01", "emalnumber", "4");
		save("pbd_malinvoicetyperel", "emaltype", "2", "number", "PT", "emalnumber", "2");

		// Only platform "2" is listed: "3" has openstatus "1", and platform "1" is left out even
		// while opened.
		assertEquals(Arrays.asList("2"), EmalParamsUtil.getOpenedEmalNumberList());
		EmalParamsUtil.checkIsSelfOpened();
		// Followed admission, then pmm_invoicetype, then bd_invoicetype, which gives its number
		// BD1.
		assertEquals("BD1", EmalParamsUtil.getInvoiceTypeNumber("2"));
		assertEquals(String.valueOf(bdInvoiceType.getPkValue()), EmalParamsUtil.getBdInvoiceTypeId("2"));
		assertEquals(invoiceType.getPkValue(), EmalParamsUtil.getInvoiceTypeId("2"));
		assertEquals(payType.getPkValue(), EmalParamsUtil.getPayTypeId("2"));
		// JS01 goes through pbd_malpaytyperel for emaltype "2" and gives "4".
		assertEquals("4", EmalParamsUtil.getEmalPayTypeNumber("2"));
		assertEquals("2", EmalParamsUtil.getEmalInvoiceNumber("2"));
		// 未开通的苏宁与自建商城不参与按平台的查询
		assertEquals("", EmalParamsUtil.getEmalPayTypeNumber("3"));
		// For the id lookups the empty answer is "0"; for the number lookups it is "".
		assertEquals("0", EmalParamsUtil.getBdInvoiceTypeId("1"));

		// Closing the self-built mall only in the data is enough for the next check to fail.
		self.set("openstatus", "1");
		SaveServiceHelper.save(new DynamicObject[] { self });
		try {
			EmalParamsUtil.checkIsSelfOpened();
			fail();
		} catch (KDBizException e) {
			assertEquals("未开通自建商城，请先进入【商城授权设置】开通。", e.getMessage());
		}
	}

	@Test
	public void mallAddressWithParentFallback() {
		// Region 11 has parent 1, so region 11 can fall back to region 1.
		save("bd_admindivision", "id", 11L, "parent", 1L);
		DynamicObject address = save("pbd_emaladdress", "name", "朝阳", "fullname", "北京朝阳", "longnumber", "1.72");
		// A matched (matchstatus "2") emaltype "8" mapping at region 1, an emaltype "2" mapping at
		// region 11, and an unmatched one at 12.
		save("pbd_maladdressrel", "emaltype", "8", "matchstatus", "2", "addressid", 1L, "longnumber", "1.72", "emaladdress",
				address.getPkValue());
		save("pbd_maladdressrel", "emaltype", "2", "matchstatus", "2", "addressid", 11L, "longnumber", "1.72.2799",
				"emaladdress", address.getPkValue());
		save("pbd_maladdressrel", "emaltype", "2", "matchstatus", "1", "addressid", 12L, "longnumber", "1.9");

		// 鑫方盛在区划 11 无映射时用上级区划 1 的映射；京东工业品用京东的映射，不找上级
		assertEquals("72", AddressUtil.getNumber(11L, "8"));
		assertEquals("北京朝阳", AddressUtil.getFullName(11L, "8"));
		// The array splits the whole longnumber: "1.72.2799" gives 1, 72 and 2799.
		assertArrayEquals(new String[] { "1", "72", "2799" }, AddressUtil.getNumberArr(11L, "7"));
		assertEquals("朝阳", AddressUtil.getName(11L, "7"));
		// Region 1 has no emaltype "2" mapping and no parent lookup applies, so the result is
		// null.
		assertNull(AddressUtil.getNumber(1L, "7"));
		// A row with matchstatus "1" is not used.
		assertNull(AddressUtil.getNumber(12L, "2"));
		// emaltype "5" has no rows: getName gives "" where getNumber gives null.
		assertEquals("", AddressUtil.getName(11L, "5"));
	}
}
