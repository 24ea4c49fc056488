/*
 * Exercises string and id helpers, change detection, push-report and exception message builders,
 * unit conversion and a set of record lookups against the in-memory ORM that TestData.save writes
 * into. Each test starts from an emptied ORM so that records saved by one test never show up in
 * another test's lookups.
 */
package kd.scm.common.util;

import static kd.scm.common.TestData.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.SourceBillReport;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.orm.ORM;
import kd.bos.orm.query.MultiBaseDataFilterValue;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.common.ORMUtil;

public class ConversionAndRecordTest {


	@Before
	public void clear() {
		ORM.clearAll();
	}

	@Test
	public void conversions() {
		assertEquals("'a','b'", CommonUtil.list2str(Arrays.asList("a", "b")));
		// Empty pieces between separators are dropped, so "1,,3" yields two Longs with no null or
		// zero in the middle.
		assertEquals(Arrays.asList(1L, 3L), Arrays.asList(CommonUtil.strids2Longs("1,,3", ",")));
		// Empty segments, the trailing one included, are dropped.
		assertEquals("[x, y]", StringConversionUtil.conversion("x,,y,").toString());
		// A BigDecimal against a String of another value counts as a change, while 1.0 against
		// 1.00 does not, so the comparison ignores scale.
		assertTrue(CommonUtil.isRealChanged(new BigDecimal("1.0"), "2"));
		assertFalse(CommonUtil.isRealChanged(new BigDecimal("1.0"), new BigDecimal("1.00")));
		DynamicObject a = save("bd_material", "name", "a");
		DynamicObject sameId = BusinessDataServiceHelper.loadSingle(a.getPkValue(), "bd_material");
		sameId.set("name", "b");
		// Two objects with the same primary key are not a real change even though their names
		// differ.
		assertFalse(CommonUtil.isRealChanged(a, sameId));
		ConvertOperationResult push = new ConvertOperationResult();
		for (String msg : new String[] { "no rule;", "locked;" }) {
			SourceBillReport report = new SourceBillReport();
			report.setFailMessage(msg);
			push.getBillReports().add(report);
		}
		// The fail messages of all bill reports are joined in order, with no separator beyond
		// their own semicolons.
		assertEquals("no rule;locked;", ExceptionUtil.getBillPushReportsErrorMsg(push));
		assertTrue(ExceptionUtil.wrapExceptionErrorInfo(new IllegalStateException("boom")).contains("boom"));
		// The replace makes the check independent of element order: the duplicate 1 collapses,
		// strings are quoted and numbers are not, and either ordering ends as "'2',1".
		assertEquals("'2',1", QFilterUtil.parametertoString(Arrays.asList(1, "2", 1)).replace("1,'2'", "'2',1"));
		// A MultiBaseDataFilterValue is rendered from its value list, with each value quoted.
		assertEquals("'a','b'", QFilterUtil.parametertoString(new MultiBaseDataFilterValue("bd_material", "number", Arrays.asList("a", "b"))));
	}

	@Test
	public void unitConversionAndOperationCheck() {
		DynamicObject kg = save("bd_measureunits", "precision", 2, "precisionaccount", "1");
		DynamicObject g = save("bd_measureunits", "precision", 0, "precisionaccount", "1");
		// 2500 g * 1/1000 = 2.5, scaled to kg's precision 2, gives 2.50; the only conversion row
		// is saved for material 0, while the call passes material 7.
		save("bd_measureunitconv", "material", 0L, "measureunitid", g.getPkValue(), "desmuid", kg.getPkValue(),
				"numerator", 1, "denominator", 1000);
		assertEquals(new BigDecimal("2.50"), CommonUtil.getDesQtyConv(7L, (Long) g.getPkValue(), new BigDecimal("2500"), kg));
		OperationResult rs = new OperationResult();
		rs.addErrorInfo(new OperateErrorInfo("first", 1L));
		rs.addErrorInfo(new OperateErrorInfo("second", 2L));
		try {
			// check throws when the result carries errors, and the message joins the error texts
			// with CRLF in the order they were added.
			CommonUtil.check(rs);
			throw new AssertionError("check must throw");
		} catch (KDBizException e) {
			assertEquals("first\r\nsecond", e.getMessage());
		}
	}

	@Test
	public void recordLookups() {
		save("bos_usertype", "name", "employee");
		DynamicObject supplierType = save("bos_usertype", "name", "supplier");
		save("bos_usertype", "name", "supplier");
		// Two user types share the name "supplier", and the lookup by name then yields null
		// instead of either one; the next line shows the record itself still loads by id.
		assertNull(CommonUtil.getUserTypeByName("supplier"));
		assertEquals(BusinessDataServiceHelper.loadSingle(supplierType.getPkValue(), "bos_usertype").getString("name"), "supplier");
		DynamicObject person = save("pur_bizperson", "user", 1L, "status", "C");
		// getBizPerson returns the pk of the saved biz person record for user 1 with status C.
		assertEquals(person.getPkValue(), PurBizPersonUtil.getBizPerson());
		Map<String, Map<String, Object>> cond = new HashMap<>();
		// The condition map goes field -> operator -> value; "in" over two names matches only the
		// name that exists.
		cond.put("name", java.util.Collections.singletonMap("in", Arrays.asList("employee", "nobody")));
		assertEquals(1, ORMUtil.load("bos_usertype", "id,name", cond).length);
		// The two name conditions are joined by "or" with descending id order; only "employee"
		// matches, so that record is the one returned.
		DynamicObject found = QueryRecordUtil.queryRecordSet("bos_usertype", "id,name", "name", "employee", "name", "x",
				null, null, null, null, "or", "queryOneOrder", "id desc");
		assertEquals("employee", found.getString("name"));
		save("bd_biztype", "number", "604001");
		save("bd_biztype", "number", "WX110");
		save("bd_biztype", "number", "110");
		// Only two of the three saved business type numbers are picked up by the OM lookup.
		assertEquals(2, BussinessTypeUtils.getOmBussnissTypeIds().size());
		save("pbd_mallextdata", "datatype", "1", "desttype", "K3", "checktype", " ");
		// One mall ext data record with desttype K3 yields one purchase type, and with only a
		// blank checktype stored, checkPurTypeCheckType returns false.
		assertEquals(1, PurTypeUtil.getPurTypeByDestType("K3").size());
		assertFalse(PurTypeUtil.checkPurTypeCheckType());
		assertTrue(CheckUtils.isPurOrder("pur_order"));
	}
}
