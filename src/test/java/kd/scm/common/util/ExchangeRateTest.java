/*
 * Checks exchange-rate lookup through an org's company and that company's rate table, and the
 * local-currency amounts written onto a purchase order entry row. The fixture builds a department
 * whose parent company has CNY as its base currency and a table with a single USD to CNY row that
 * carries both a direct and an indirect value.
 */
package kd.scm.common.util;

import kd.scm.common.TestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ExchangeRateTest {
	private DynamicObject cny;
	private DynamicObject usd;
	private DynamicObject eur;
	private DynamicObject dept;

	@Before
	public void data() {
		ORM.clearAll();
		cny = TestData.save("bd_currency", "number", "CNY", "amtprecision", 2);
		usd = TestData.save("bd_currency", "number", "USD");
		eur = TestData.save("bd_currency", "number", "EUR");
		DynamicObject table = TestData.save("bd_exratetable", "number", "ERT-01");
		DynamicObject company = TestData.save("bos_org", "name", "Co", "iscompany", true, "basecurrency", cny,
				"exratetable", table);
		dept = TestData.save("bos_org", "name", "Purchasing", "iscompany", false, "parent", company);
		TestData.save("bd_exrate_tree", "exctable", table, "orgcur", cny, "cur", usd, "excval",
				new BigDecimal("7.1"), "indirectexrate", new BigDecimal("0.1408"));
	}

	@Test
	public void rateOfTheOrgsCompanyTable() {
		Long org = (Long) dept.getPkValue();
		// The department is not a company, so the base currency comes from its parent company.
		assertEquals(cny.getPkValue(), ExchangeHelper.getCurrencyAndExRateTable(org).get("baseCurrencyID"));
		// The stored pair answers directly with excval 7.1.
		assertEquals(new BigDecimal("7.1"), ExchangeHelper.getExChangeRateByOrg((Long) usd.getPkValue(), (Long) cny.getPkValue(), org));
		// 反向币别对取间接汇率
		assertEquals(new BigDecimal("0.1408"), ExchangeHelper.getExChangeRateByOrg((Long) cny.getPkValue(), (Long) usd.getPkValue(), org));
		// With the trailing flag false, the reverse pair is not consulted, and the missing rate
		// gives ZERO.
		assertEquals(BigDecimal.ZERO, ExchangeHelper.getExChangeRateByOrg((Long) cny.getPkValue(), (Long) usd.getPkValue(), org, false));
		// A pair with no row in the table gives ZERO, not null.
		assertEquals(BigDecimal.ZERO, ExchangeHelper.getExChangeRateByOrg((Long) eur.getPkValue(), (Long) cny.getPkValue(), org));
		// Equal currencies give ONE without any table row.
		assertEquals(BigDecimal.ONE, ExchangeHelper.getExChangeRateByOrg((Long) eur.getPkValue(), (Long) eur.getPkValue(), org));
		// Org id 0 finds no company and yields null.
		assertNull(ExchrateUtil.getCurrencyAndExRateTable(0L));
	}

	@Test
	public void localAmountsOfAnEntryRow() {
		DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("pur_order");
		DynamicObject row = bill.getDynamicObjectCollection("entryentity1").addNew();
		row.set("entryexchrate", new BigDecimal("0.125"));
		row.set("entryloccurr", cny);
		row.set("amount", new BigDecimal("12.36"));
		row.set("tax", new BigDecimal("1.00"));
		row.set("taxamount", new BigDecimal("13.36"));
		// Local amounts are the row amounts times the entry rate, rounded to CNY's amtprecision 2:
		// 12.36 * 0.125 = 1.545 -> 1.55, 1.00 * 0.125 -> 0.13, and 13.36 * 0.125 = 1.67.
		ExchrateUtil.setLocalPrice(bill, 0, "", "");
		assertEquals(new BigDecimal("1.55"), row.getBigDecimal("locamount"));
		assertEquals(new BigDecimal("0.13"), row.getBigDecimal("loctax"));
		assertEquals(new BigDecimal("1.67"), row.getBigDecimal("loctaxamount"));
		// 无本位币时不计算
		row.set("entryloccurr", null);
		row.set("amount", new BigDecimal("100"));
		ExchrateUtil.setLocalPrice(row, "", "", false);
		assertEquals(new BigDecimal("1.55"), row.getBigDecimal("locamount"));
	}
}
