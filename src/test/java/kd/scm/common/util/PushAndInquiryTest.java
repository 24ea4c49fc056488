/*
 * Drives the scm push, inquiry and mall-order utilities against the in-memory ORM: each test saves
 * source bills and conversion rules, calls a utility, then reads the stored results back through
 * ORM.find or ORM.select and checks fields and amounts. setUp empties the store before every test,
 * then seeds one audited pur_order with two rows and a pur_order to pur_receipt rule, so tests
 * share no records. TestData's obj and row build bills and entry rows, and the local save and rule
 * helpers persist them.
 */
package kd.scm.common.util;

import static kd.scm.common.TestData.obj;
import static kd.scm.common.TestData.row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.scm.common.util.mal.MalNewOrderUtils;

public class PushAndInquiryTest {

	/**
	 * The two-row audited purchase order that setUp rebuilds before each test.
	 */
	private DynamicObject order;



	/**
	 * Saves through ORM and returns the same object, so a bill can be built and saved in one
	 * expression, as in the supplier and biztype lines below.
	 */
	static DynamicObject save(DynamicObject o) {
		ORM.save(new DynamicObject[] { o });
		return o;
	}

	/**
	 * Stores an enabled, visible conversion rule from source to target. The pushes below need one,
	 * and the push to pur_invoice, which has no rule, is expected to throw.
	 */
	static void rule(String source, String target) {
		save(obj("botp_convertrule", "name", "r", "source", source, "target", target, "enabled", true, "visibled", true));
	}

	@Before
	public void setUp() {
		// Clears every stored record, so ids, bill numbers and rules from an earlier test cannot
		// leak in.
		ORM.clearAll();
		order = obj("pur_order", "billno", "PO-1", "billstatus", "C", "org", 100L);
		row(order, "billentry", "material", 501L, "qty", new BigDecimal("3"));
		row(order, "billentry", "material", 502L, "qty", new BigDecimal("4"));
		save(order);
		rule("pur_order", "pur_receipt");
	}

	@Test
	public void pushHelpersMakeSaveAndTrackTargets() {
		Map<String, Object> defaults = new HashMap<>();
		defaults.put("srcbillno", "PO-1");
		// Pushes the whole order. The result map is expected to hold success under 'succed' and
		// the new receipt id under 'billid', and the defaults are expected to be copied onto the
		// receipt.
		Map<String, Object> pushed = BOTPUtil.pushBill("pur_order", "pur_receipt", order, defaults);
		assertEquals(true, pushed.get("succed"));
		DynamicObject receipt = ORM.find("pur_receipt", pushed.get("billid"));
		assertEquals("PO-1", receipt.getString("srcbillno"));
		assertEquals(2, receipt.getDynamicObjectCollection("billentry").size());
		// A push with save and no defaults is expected to leave the receipt stored with status A,
		// not audited.
		Map<String, Object> saved = BOTPUtil.pushBillSave("pur_order", "pur_receipt", order, null);
		assertEquals("A", ORM.find("pur_receipt", saved.get("billid")).getString("billstatus"));

		// Maps the target entity to the field used for tracking. Only the first receipt had
		// srcbillno filled from defaults, so the expected set holds just its id.
		Map<String, String> pro = Collections.singletonMap("pur_receipt", "srcbillno");
		assertEquals(Collections.singleton(pushed.get("billid")),
				BOTPUtil.getTrackDownBill(new Object[] { order.getPkValue() }, "pur_order", pro).get("pur_receipt"));

		List<DynamicObject> handed = new ArrayList<>();
		Object firstRow = order.getDynamicObjectCollection("billentry").get(0).getPkValue();
		// Pushes only the first entry row and hands the built bills to the consumer. The result is
		// expected to be one bill with one row, and that bill is not stored.
		BOTPUtil.pushBill("pur_order", "pur_receipt", order.getPkValue(), Arrays.asList(firstRow), "billentry", handed::addAll);
		assertEquals(1, handed.get(0).getDynamicObjectCollection("billentry").size());
		assertNull(ORM.find("pur_receipt", handed.get(0).getPkValue()));
		try {
			// No rule links pur_order to pur_invoice, so this push must throw KDBizException
			// before the consumer runs, which leaves handed at one bill.
			BOTPUtil.pushBill("pur_order", "pur_invoice", order.getPkValue(), null, null, handed::addAll);
			fail("a push without a rule must fail");
		} catch (KDBizException e) {
			assertEquals(1, handed.size());
		}

		// This push is expected to save and audit the receipt, so its stored status is C.
		List<DynamicObject> audited = BillPushAssistUtil.pushToTargetAuditBill(Arrays.asList(order), "pur_order", "billentry", "pur_receipt");
		assertEquals("C", ORM.find("pur_receipt", audited.get(0).getPkValue()).getString("billstatus"));
		DynamicObject request = obj("pur_request", "billno", "PR-1");
		row(request, "materialentry", "material", 501L);
		row(request, "materialentry", "material", 502L);
		save(request);
		rule("pur_request", "pur_order");
		// Each selected row names the source bill by id and one entry by entryid. Choosing the
		// request's second row should give an order with only material 502.
		DynamicObjectCollection selected = new DynamicObjectCollection();
		selected.addNew().set("id", request.getPkValue());
		selected.get(0).set("entryid", request.getDynamicObjectCollection("materialentry").get(1).getPkValue());
		ConvertOperationResult result = BillPushAssistUtil.pushBillResult(selected, "pur_request", "pur_order");
		DynamicObjectCollection rows = BillPushAssistUtil.loadTargetDataObjects(result, "pur_order").get(0).getDynamicObjectCollection("materialentry");
		assertEquals(502L, rows.get(0).get("material"));
		assertEquals(1, rows.size());
	}

	/**
	 * Builds an audited inquiry in round 1 with material rows of qty 10 and 5. It is not saved, so
	 * callers can add rows before saving it.
	 */
	private DynamicObject inquiry() {
		DynamicObject inquiry = obj("sou_inquiry", "billno", "INQ-1", "billstatus", "C", "org", 100L, "isautofillprice", false, "turns", "1");
		row(inquiry, "materialentry", "material", 501L, "qty", new BigDecimal("10"), "newestturns", "1", "seq", 1);
		row(inquiry, "materialentry", "material", 502L, "qty", new BigDecimal("5"), "newestturns", "1", "seq", 2);
		return inquiry;
	}

	@Test
	public void supplierQuoteIsMadeFromTheInquiryWithTheGivenPrices() {
		// Links business partner 900 to user 1, and the supplier below to partner 900. The quote
		// is expected to carry that supplier and partner 900, not the 0 passed in the defaults.
		save(obj("bos_bizpartneruser", "bizpartner", 900L, "user", 1L));
		DynamicObject supplier = save(obj("bd_supplier", "bizpartner", 900L, "createorg", 100L));
		DynamicObject inquiry = inquiry();
		inquiry.set("bizstatus", "B");
		// The quote's turnscount of 2 is checked against this supplier row's entrycount of 2.
		row(inquiry, "entryentity", "supplier", supplier.getPkValue(), "canshow", true, "entrycount", "2");
		save(inquiry);
		// 询价单下推的报价单与 quo_quote 同表
		EntityMetadataCache.getDataEntityType("sou_quote").setAlias(EntityMetadataCache.getDataEntityType("quo_quote").getAlias());
		rule("sou_inquiry", "sou_quote");
		Object firstRow = inquiry.getDynamicObjectCollection("materialentry").get(0).getPkValue();
		Map<String, Object> price = new HashMap<>();
		price.put("price", new BigDecimal("10"));
		price.put("qty", new BigDecimal("10"));
		price.put("taxrate", new BigDecimal("13"));
		price.put("brand", "B1");
		// Prices are keyed by inquiry entry id. Only the first row gets a price, so the second
		// row's taxamount is expected to be zero.
		HashMap<Long, Map<String, Object>> prices = new HashMap<>();
		prices.put((Long) firstRow, price);

		// The result maps the inquiry number to the new quote's id.
		Map<String, Object> result = BillPushAssistUtil.pushBill("INQ-1", "sou_inquiry", "sou_quote", prices,
				Collections.singletonMap("supplier", 0L));
		DynamicObject quote = ORM.find("quo_quote", result.get("INQ-1"));
		assertEquals("QUO_QUOTE-000001", quote.getString("billno"));
		// The inquiry's bizstatus B is expected not to be copied onto the quote.
		assertNull(quote.get("bizstatus"));
		assertEquals(supplier.getPkValue(), quote.getDynamicObject("supplier").getPkValue());
		assertEquals(900L, quote.get("bizpartner_id"));
		assertEquals("2", quote.getString("turnscount"));
		DynamicObject quoteRow = quote.getDynamicObjectCollection("materialentry").get(0);
		// The tax price is price × (1 + taxrate/100), so 10 × 1.13 = 11.30. At qty 10 that gives
		// 113.00 with tax and 100.00 without.
		assertEquals(new BigDecimal("11.30"), quoteRow.get("taxprice"));
		assertEquals(new BigDecimal("113.00"), quote.get("sumtaxamount"));
		assertEquals(new BigDecimal("100.00"), quote.get("sumcost"));
		assertEquals(0, quote.getDynamicObjectCollection("materialentry").get(1).getBigDecimal("taxamount").signum());
	}

	@Test
	public void quoteStatisticsAreSavedOnTheInquiryAndRoundsLogged() {
		// Saved first so that both entry rows have ids for the quotes' srcentryid to point at.
		DynamicObject inquiry = save(inquiry());
		String r1 = inquiry.getDynamicObjectCollection("materialentry").get(0).getString("id");
		String r2 = inquiry.getDynamicObjectCollection("materialentry").get(1).getString("id");
		DynamicObject s1 = save(obj("bd_supplier", "name", "S1"));
		DynamicObject s2 = save(obj("bd_supplier", "name", "S2"));
		// Two audited quotes for INQ-1: S1 totals 113 and quotes row r1, and S2 totals 226 and
		// quotes r1 and r2.
		DynamicObject q1 = obj("quo_quote", "inquiryno", "INQ-1", "billstatus", "C", "auditdate", new Date(1000L), "supplier", s1,
				"sumtaxamount", new BigDecimal("113"), "sumamount", new BigDecimal("100"));
		row(q1, "materialentry", "srcentryid", r1, "price", new BigDecimal("10"), "entrystatus", "A");
		DynamicObject q2 = obj("quo_quote", "inquiryno", "INQ-1", "billstatus", "C", "auditdate", new Date(2000L), "supplier", s2,
				"sumtaxamount", new BigDecimal("226"), "sumamount", new BigDecimal("200"));
		row(q2, "materialentry", "srcentryid", r1, "price", new BigDecimal("20"), "entrystatus", "A");
		row(q2, "materialentry", "srcentryid", r2, "price", new BigDecimal("5"), "entrystatus", "A");
		save(q1);
		save(q2);

		// S1's lower total makes it minsupplier and S2's higher total makes it maxsupplier. The
		// average is (113 + 226) / 2 = 169.5, stored at four decimals. r1 is quoted by both
		// suppliers, so its validnum is 2, and r2 only by S2, so 1.
		InquiryUtil.updateInquirySupInfo("sou_inquiry", "quo_quote", Arrays.asList("INQ-1"));
		DynamicObject stored = ORM.find("sou_inquiry", inquiry.getPkValue());
		assertEquals(s1.getPkValue(), stored.get("minsupplier"));
		assertEquals(s2.getPkValue(), stored.get("maxsupplier"));
		assertEquals(new BigDecimal("169.5000"), stored.get("avgsumamount"));
		assertEquals(2, stored.getDynamicObjectCollection("materialentry").get(0).get("validnum"));
		assertEquals(1, stored.getDynamicObjectCollection("materialentry").get(1).get("validnum"));

		// Each call is expected to persist one more log row holding the note, with the inquiry's
		// current turns as entrylogscope, so the second row records turns 2.
		InquiryUtil.logTurnsQuote(new DynamicObject[] { stored }, "first");
		stored.set("turns", "2");
		InquiryUtil.logTurnsQuote(new DynamicObject[] { stored }, "second");
		DynamicObjectCollection log = ORM.find("sou_inquiry", inquiry.getPkValue()).getDynamicObjectCollection("entrylog");
		assertEquals(Arrays.asList("first", "second"), Arrays.asList(log.get(0).get("note_log"), log.get(1).get("note_log")));
		assertEquals("2", log.get(1).get("entrylogscope"));
	}

	@Test
	public void mallOrdersAndPlatformsAreLookedUpPerPlatform() {
		// A JD order whose orderid and jdorderid are both JD100 and whose number is S1, and an SN
		// order whose goods row points at SKU1.
		DynamicObject jd = save(obj("pbd_jdorder", "jdorderid", "JD100", "number", "S1", "orderid", "JD100"));
		DynamicObject sn = obj("pbd_order_sn", "orderid", "SN1", "porderid", "PSN", "invoiceid", "I1");
		row(sn, "entryentity", "goods", save(obj("pbd_goods", "number", "SKU1")), "qty", new BigDecimal("2"));
		save(sn);
		String jdPk = String.valueOf(jd.getPkValue());
		// The platform code picks the table: 2 reads pbd_jdorder and 3 reads pbd_order_sn. The
		// sub-order lookup under code 7 is expected to return the JD bill's number, S1.
		assertEquals("pbd_jdorder", MalNewOrderUtils.getPlatformId("2"));
		assertEquals("JD100", MalNewOrderUtils.getOrderId("2", jdPk));
		assertEquals("S1", MalNewOrderUtils.getSubOrderId("7", jdPk));
		assertEquals("PSN", MalNewOrderUtils.getOrderId("3", String.valueOf(sn.getPkValue())));
		assertEquals(jd.getPkValue(), MalNewOrderUtils.getParentOrderPkId("JD100", "2"));
		// The order pk is found by parent order id, platform and goods number. SKU2 matches no
		// goods row, so the result is null.
		assertEquals(sn.getPkValue(), MalNewOrderUtils.getOrderPkId("PSN", "3", "SKU1"));
		assertNull(MalNewOrderUtils.getOrderPkId("PSN", "3", "SKU2"));
		assertEquals(Collections.singleton(sn.getPkValue()), MalNewOrderUtils.getEcOrderPks("3", new HashSet<>(Arrays.asList("SN1"))));
		Map<Long, DynamicObject> byPk = MalNewOrderUtils.queryEcOrderByEcOrderIds("3", Collections.singleton("SN1"));
		assertEquals("I1", byPk.get(sn.getPkValue()).getString("invoiceid"));
		assertEquals(1, MalNewOrderUtils.queryEcOrderDetailByEcOrderIds("3", Collections.singleton("SN1")).size());

		// Supplier 300 is admitted on platforms 1 and 3 and is expected to resolve to 3. Supplier
		// 301 has no admit and is expected to get 1.
		save(obj("pmm_ecadmit", "malsupplier", 300L, "platform", "1"));
		save(obj("pmm_ecadmit", "malsupplier", 300L, "platform", "3"));
		assertEquals("3", MalNewOrderUtils.getPlatformBySupplierId(300L));
		assertEquals("1", MalNewOrderUtils.getPlatformBySupplierId(301L));
		// A mall order whose entry points at the SN order gives that order platform 5. A pk that
		// no mall order points at gives 0.
		DynamicObject mall = obj("mal_order", "platform", "5");
		row(mall, "entryentity", "order", sn.getPkValue());
		save(mall);
		assertEquals("5", MalNewOrderUtils.getPlatformByEcOrderPk((Long) sn.getPkValue()));
		assertEquals("0", MalNewOrderUtils.getPlatformByEcOrderPk(1L));
		// A biztype numbered 140001 counts as goods, and one numbered 110 does not.
		assertTrue(MalNewOrderUtils.checkIsGoodsBizTypeId((Long) save(obj("bd_biztype", "number", "140001")).getPkValue()));
		assertTrue(!MalNewOrderUtils.checkIsGoodsBizTypeId((Long) save(obj("bd_biztype", "number", "110")).getPkValue()));
		// The lookups above must not add SN orders: exactly one with orderid SN1 is still stored.
		assertTrue(ORM.select("pbd_order_sn", new QFilter[] { new QFilter("orderid", "=", "SN1") }, null, -1).size() == 1);
	}
}
