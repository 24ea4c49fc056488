/*
 * Checks the purchase check-mapping and invoice-config utilities against in-memory records and
 * entity metadata. Each test seeds the ORM store, calls a utility, and asserts the maps, field
 * lists, opened forms, amounts, filters or saved ids that come back. setUp runs before every test:
 * it empties the store and registers the pur_handcheck and pur_nested entity types that the
 * metadata tests read. The invoice workbench test registers its own list entity and form-control
 * rows inline.
 */
package kd.scm.common.checkmapping;

import static kd.scm.common.TestData.obj;
import static kd.scm.common.TestData.row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.mvc.form.FormDataModel;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class PurCheckMappingTest {

	@Before
	public void setUp() {
		// Empties the saved records so that lookups in each test see only the records that test
		// saved.
		ORM.clearAll();
		MainEntityType hand = EntityMetadataCache.getDataEntityType("pur_handcheck");
		// Both entries of pur_handcheck hold a qty decimal. The qty in the first entry has a
		// display name, which the field-list test later reads back as the source column label.
		EntryType m3 = hand.addProperty(new EntryProp("materialentryentity3", new EntryType("materialentryentity3"))).getItemType();
		m3.addProperty(new DecimalProp("qty")).setDisplayName(new LocaleString("数量"));
		m3.addProperty(new DynamicProperty("material", Long.class));
		// sumentryentity adds sumamount, a second decimal beside qty, which the target-side field
		// list is expected to return.
		EntryType sum = hand.addProperty(new EntryProp("sumentryentity", new EntryType("sumentryentity"))).getItemType();
		sum.addProperty(new DecimalProp("qty"));
		sum.addProperty(new DecimalProp("sumamount"));
		MainEntityType nested = EntityMetadataCache.getDataEntityType("pur_nested");
		nested.addProperty(new DynamicProperty("billno", String.class));
		// pur_nested puts one entry inside another, so a key walk must build three-level paths
		// such as entryentity.subentryentity.lot.
		EntryType entry = nested.addProperty(new EntryProp("entryentity", new EntryType("entryentity"))).getItemType();
		entry.addProperty(new DecimalProp("qty"));
		entry.addProperty(new EntryProp("subentryentity", new EntryType("subentryentity"))).getItemType()
				.addProperty(new DynamicProperty("lot", String.class));
	}



	/**
	 * Writes straight through ORM in one call, with no save-service step.
	 */
	static void save(DynamicObject... objs) {
		ORM.save(objs);
	}

	@Test
	public void mappingConfigIsReadFromTheRecords() {
		// In the enabled checktype 1 mapping for pur_instock, a row with a source column maps
		// directly and a row with selectvalue 1 supplies its formula expression. The formula row
		// with an empty tag is expected to be left out of the map.
		DynamicObject m = obj("pur_check_mapping", "number", "02", "sourcebill", "pur_instock", "isenable", "1", "checktype", "1",
				"pluginname", "p.B");
		row(m, "colsmap", "targetobjcol", "qty", "sourcebillcol", "baseqty");
		row(m, "colsmap", "targetobjcol", "amount", "sourcebillcol", "", "selectvalue", "1", "formula_tag", "{\"expression\":\"qty*price\"}");
		row(m, "colsmap", "targetobjcol", "note", "sourcebillcol", "", "selectvalue", "1", "formula_tag", "");
		// The check* fields of checkcolsmap form a separate manual-check map, read through
		// getManualCheckTarColMap.
		row(m, "checkcolsmap", "checktargetobjcol", "taxamount", "checkbillcol", "", "checkselectvalue", "1",
				"checkformula_tag", "{\"expression\":\"qty*taxprice\"}");
		// Only the second mapping is checktype 2, so pur_deduct is the only deduction bill. The
		// two group configs differ only in createtime, and the expected keys match the later one,
		// with the empty item between its commas dropped.
		save(m, obj("pur_check_mapping", "number", "01", "sourcebill", "pur_deduct", "isenable", "1", "checktype", "2", "pluginname", "p.A"),
				obj("pur_check_group_config", "groupby", "org", "createtime", new Date(1000L)),
				obj("pur_check_group_config", "groupby", "supplier,,org", "createtime", new Date(2000L)));

		PurCheckMapping mapping = PurCheckMappingUtils.findBillColMap("pur_instock");
		Map<String, String> expected = new HashMap<>();
		expected.put("qty", "baseqty");
		expected.put("amount", "qty*price");
		assertEquals(expected, mapping.getTarColMap());
		assertEquals("qty*taxprice", mapping.getManualCheckTarColMap().get("taxamount"));
		// A bill with no mapping record gives null, not an empty mapping.
		assertNull(PurCheckMappingUtils.findBillColMap("pur_receipt"));
		assertEquals(Collections.singleton("pur_deduct"), PurCheckMappingUtils.getDeductBill());
		// The plugin names come back as p.A then p.B, which follows the numbers 01 and 02, not the
		// order in which the mappings were saved.
		assertEquals(Arrays.asList("p.A", "p.B"), PurCheckMappingUtils.findPurCheckMappingPlugin());
		assertEquals(Arrays.asList("supplier", "org"), PurCheckMappingUtils.getGroupByKeys());
	}

	@Test
	public void fieldAndEntryListsComeFromTheFormMetadata() {
		// With the flags true and false, the qty key list yields one entry-qualified source column
		// for each entry that holds qty. The first of these carries the qty display name as its
		// label.
		List<PurCheckMappingFieldProp> sources = PurCheckMappingUtils.getPurCheckMappingFieldProps(Arrays.asList("qty"), true, false);
		assertEquals(Arrays.asList("materialentryentity3.qty", "sumentryentity.qty"),
				sources.stream().map(PurCheckMappingFieldProp::getSourcebillcol).collect(Collectors.toList()));
		assertEquals("数量", sources.get(0).getSourcebillcolno());
		// With the flags false and true, the same key list yields the other fields of those
		// entries as target columns: material and sumamount, but not qty.
		List<PurCheckMappingFieldProp> targets = PurCheckMappingUtils.getPurCheckMappingFieldProps(Arrays.asList("qty"), false, true);
		assertEquals(Arrays.asList("material", "sumamount"),
				targets.stream().map(PurCheckMappingFieldProp::getTargetobjcol).collect(Collectors.toList()));

		FormMetadata form = PurCheckMappingUtils.getFormMetaData("pur_nested");
		List<PurCheckMappingFieldProp> all = new ArrayList<>();
		// Appends into the caller's list instead of returning a new one. Paths are joined with
		// dots down to the sub-entry level.
		PurCheckMappingUtils.getProAllkey(form, all, true);
		assertEquals(Arrays.asList("billno", "entryentity.qty", "entryentity.subentryentity.lot"),
				all.stream().map(PurCheckMappingFieldProp::getTargetobjcol).collect(Collectors.toList()));
		// Nested entries are listed under their own key, subentryentity, not under their full
		// path.
		assertEquals(Arrays.asList("entryentity", "subentryentity"), PurCheckMappingUtils.getEntityAp(form).stream()
				.map(PurCheckMappingFieldProp::getSourcebillcol).collect(Collectors.toList()));
		// Returns only qty, the one decimal field in pur_nested. billno and lot are strings.
		assertEquals(Arrays.asList("qty"), PurCheckMappingUtils.getProQtyOrPriceEntitykey(form));
		assertNull(PurCheckMappingUtils.getFormMetaData("pur_unknown_form"));
	}

	@Test
	public void formulaEditorOpensWithTheRowFormulaAndPropertyTree() {
		// The FormView used here records the forms it shows and the client calls it receives in
		// lists that the assertions read.
		FormView view = new FormView(new FormShowParameter(), new FormDataModel("pur_check_mapping"));
		view.getModel().getEntryEntity("colsmap").addNew().set("formula_tag", "{\"expression\":\"qty\"}");
		// The formula is seeded on row 0 of colsmap, which is the row index passed here. The
		// editor should open with that row's formula, a callback id built from the entry key, and
		// the property tree of pur_nested.
		PurCheckMappingUtils.showForm(new AbstractFormPlugin(), view, view.getPageCache(), "pur_nested", "colsmap", 0);

		FormShowParameter shown = view.shownForms.get(0);
		assertEquals("pur_formula", shown.getFormId());
		assertEquals("{\"expression\":\"qty\"}", shown.getCustomParam("formula"));
		assertEquals("colsmap_formula_callback", shown.getCloseCallBack().getActionId());
		// The tree must reach the deepest path, which proves that the nested entries are walked.
		assertTrue(shown.<String>getCustomParam("treenodes").contains("\"entryentity.subentryentity.lot\""));
	}

	@Test
	public void unmatchedTaxAmountFollowsTaxTypeAndInputMode() {
		// Amounts round to 2 places and prices to 4 places.
		DynamicObject currency = obj("bd_currency", "amtprecision", 2, "priceprecision", 4);
		DynamicObject detail = obj("pur_checkdetail", "srcbilltype_s", "pur_instock", "taxtype_s", "1", "qty_s", new BigDecimal("10"),
				"unmatchqty_s", new BigDecimal("4"), "taxprice_s", new BigDecimal("11.3"), "price_s", new BigDecimal("10"),
				"taxrate_s", new BigDecimal("13"), "dctrate_s", BigDecimal.ZERO, "taxamount_s", new BigDecimal("113"),
				"tax_s", new BigDecimal("13"), "currency_s", currency);
		PurCheckMappingUtils.assembleDetailUnmatchtaxamount(detail, "unmatchtaxamount", "_s");
		// With taxtype 1 the tax-included price is used: 4 unmatched × 11.3 = 45.2, scaled to 2
		// places gives 45.20.
		assertEquals(new BigDecimal("45.20"), detail.get("unmatchtaxamount"));

		// 价外税（不含税）：不含税单价算金额再加税额
		detail.set("taxtype_s", "2");
		detail.set("price_s", new BigDecimal("9.99"));
		PurCheckMappingUtils.assembleDetailUnmatchtaxamount(detail, "unmatchtaxamount", "_s");
		// Here 4 × 9.99 = 39.96, and adding the 13% tax of 5.19 gives 45.15.
		assertEquals(new BigDecimal("45.15"), detail.get("unmatchtaxamount"));
		// 按金额录入：按未核对数量占比分摊价税合计
		detail.set("taxtype_s", "1");
		detail.set("inputamount_s", "amount");
		detail.set("taxamount_s", new BigDecimal("112.99"));
		PurCheckMappingUtils.assembleDetailUnmatchtaxamount(detail, "unmatchtaxamount", "_s");
		// 112.99 × 4/10 = 45.196, which rounds to 45.20 at amount precision.
		assertEquals(new BigDecimal("45.20"), detail.get("unmatchtaxamount"));
		// 全部未核对时取行上的价税合计
		detail.set("unmatchqty_s", new BigDecimal("10"));
		PurCheckMappingUtils.assembleDetailUnmatchtaxamount(detail, "unmatchtaxamount", "_s");
		// The unmatched quantity now equals qty 10, so the line total 112.99 is returned
		// unchanged.
		assertEquals(new BigDecimal("112.99"), detail.get("unmatchtaxamount"));
		// 其他来源单据不计算
		DynamicObject other = obj("pur_checkdetail", "srcbilltype_s", "pur_order");
		PurCheckMappingUtils.assembleDetailUnmatchtaxamount(other, "unmatchtaxamount", "_s");
		// For a source bill other than pur_instock the field is never set, not even to null.
		assertTrue(!other.getValues().containsKey("unmatchtaxamount"));
	}

	@Test
	public void deductionValidationFiltersAndBatchSave() {
		DynamicObject t110 = obj("bd_biztype", "number", "110");
		DynamicObject t140 = obj("bd_biztype", "number", "140");
		// The enabled pur_deduct mapping is saved together with the two business types that the
		// bills below refer to.
		save(t110, t140, obj("pur_check_mapping", "sourcebill", "pur_deduct", "isenable", "1", "checktype", "2"));
		DynamicObject bill = obj("pur_checkbill");
		// A negative deduction total is expected to produce the negative-amount error.
		row(bill, "deductentry", "deducttaxamount", new BigDecimal("-50"));
		row(bill, "detail", "srcbilltype", "pur_instock", "unmatchamt", new BigDecimal("30"), "businesstype_in", t110);
		// This bill mixes business types 110 and 140, giving the cannot-generate-together error.
		// Type 140 is passed once as a record and once as a bare primary key.
		row(bill, "detail", "srcbilltype", "pur_instock", "unmatchamt", new BigDecimal("10"), "businesstype_in", t140.getPkValue());
		DynamicObject fine = obj("pur_checkbill");
		row(fine, "detail", "srcbilltype", "pur_instock", "unmatchamt", new BigDecimal("20"), "businesstype_in", t140);
		String errors = PurCheckMappingUtils.validateDeduction(Arrays.asList(bill, fine), "detail", "").toString();
		// Counts error lines across both bills, so every error must end with the platform line
		// separator.
		assertEquals(3, errors.split(System.lineSeparator()).length);
		assertTrue(errors.contains("负数") && errors.contains("不能同时生成"));

		Map<String, Object> params = new HashMap<>();
		params.put("warehouse", "5, 6");
		// The comma-and-space string splits into two values under an in condition, keyed by entry
		// name and field.
		Object[] in = (Object[]) PurCheckMappingUtils.wrapCustomFilterMap(params, "materialentry").get("materialentry.warehouse").get("in");
		assertEquals(2, in.length);
		Map<String, Object> custom = new HashMap<>();
		Map<String, Map<String, Object>> check = new HashMap<>();
		PurCheckMappingUtils.buildCondition(",1,2,", "supplier", custom, check);
		// The leading, trailing and doubled commas yield no empty values, only 1 and 2.
		assertEquals(Arrays.asList("1", "2"), Arrays.asList((Object[]) check.get("supplier").get("in")));
		DynamicObject group = obj("bd_operatorgroup", "operatorgrouptype", "CGZ");
		row(group, "operatorgrpentry", "operator", 1L);
		save(group);
		// The returned operator filter should accept a bill whose operatorgroup is the saved CGZ
		// group that holds operator 1.
		QFilter operator = (QFilter) PurCheckMappingUtils.wrapOperatorFilterMap("pur", "pur_checkbill", "k", null, "operatorgroup", "operator")
				.get("operatorFilterMap").get("qfilter");
		assertTrue(operator.test(obj("pur_checkbill", "operatorgroup", group.getPkValue())));

		// 到审核：一张单据提交失败时，其余单据照常审核并返回，错误留在 err 中；不回滚时返回已保存的单据
		StringBuilder err = new StringBuilder();
		Set<Long> audited = PurCheckMappingUtils.save("pur_checkbill",
				Arrays.asList(obj("pur_checkbill"), obj("pur_checkbill"), obj("pur_checkbill", "billstatus", "B")), "C", err);
		assertEquals(2, audited.size());
		for (Long id : audited) {
			// Each id is read back from the store, which proves that status C was written and not
			// just returned.
			assertEquals("C", ORM.find("pur_checkbill", id).getString("billstatus"));
		}
		assertTrue(err.toString().contains("submit"));
		Set<Long> saved = PurCheckMappingUtils.save("pur_checkbill", Arrays.asList(obj("pur_checkbill"), obj("pur_checkbill", "billstatus", "B")),
				"B", err, false);
		assertEquals(2, saved.size());
	}

	@Test
	public void invoiceWorkbenchConfigListsAndTabCounts() {
		DynamicObject cfg = obj("pur_invoice_cfg", "number", "inv01", "basename", "发票", "isenable", "1", "type", "invoice",
				"orderindex", 1, "wobenchlistentrykey", "");
		DynamicObject e = row(cfg, "entryentity", "sourcebill", obj("bos_entityobject", "number", "pur_instock"), "pluginname", "p.X");
		row(e, "subentryentity", "targetobjcol", "qty", "sourcebillcol", "baseqty", "isshow", true);
		row(e, "subentryentity", "targetobjcol", "amount", "sourcebillcol", "", "selectvalue", "1",
				"formula_tag", "{\"expression\":\"qty*price\"}", "isshow", false);
		// inv00 has orderindex 0 but is saved second. The expected keys inv00, inv01 show that the
		// order comes from orderindex, not from save order.
		save(cfg, obj("pur_invoice_cfg", "number", "inv00", "basename", "收票", "isenable", "1", "type", "invoice", "orderindex", 0));
		assertEquals(Arrays.asList("inv00", "inv01"), new ArrayList<>(PurInvoiceCfgUtils.findPurInvoiceCfgs().keySet()));
		PurInvoiceCfg invoiceCfg = PurInvoiceCfgUtils.findPurInvoiceCfgs("inv01");
		assertEquals("pur_invoice_listdy", invoiceCfg.getWobenchlistbill());
		assertEquals("detail_entryentity", invoiceCfg.getWobenchlistentitykey());
		// getEntryRowMap keys source bill → target column → formula, and getEntrySourceRowMap
		// holds the inverse, formula → target column.
		assertEquals("qty*price", invoiceCfg.getEntryRowMap().get("pur_instock").get("amount"));
		assertEquals("amount", invoiceCfg.getEntrySourceRowMap().get("pur_instock").get("qty*price"));
		// Visibility is keyed by the target column alone and copies the row's isshow flag.
		assertEquals(Boolean.FALSE, invoiceCfg.getEntryRowBillVisiableMap().get("amount"));

		MainEntityType list = EntityMetadataCache.getDataEntityType("pur_invoice_list");
		list.addProperty(new DynamicProperty("billno", String.class));
		list.addProperty(new EntryProp("detail", new EntryType("detail"))).getItemType().addProperty(new DecimalProp("qty"));
		DynamicObject listForm = obj("bos_formmeta", "number", "pur_invoice_list");
		// The list form gets one toolbar item, whose control key tbl_audit differs from its
		// operation key audit.
		row(listForm, "controls", "key", "tbl_audit", "name", "审核", "type", "BarItemAp", "opkey", "audit");
		DynamicObject wbForm = obj("bos_formmeta", "number", "pur_invoice_wb");
		row(wbForm, "controls", "key", "tab1", "name", "待开票", "type", "TabPageAp");
		row(wbForm, "controls", "key", "tab2", "name", "已开票", "type", "TabPageAp");
		row(wbForm, "controls", "key", "tab3", "name", "其他", "type", "TabPageAp");
		DynamicObject wbCfg = obj("pur_wobench_list_config", "isenable", "1", "wobenchbill", obj("bos_entityobject", "number", "pur_invoice_wb"));
		DynamicObject target = obj("bos_entityobject", "number", "pur_invoice_list");
		row(wbCfg, "entryentity", "tab", "tab1", "targetbill", target, "billfilterjson_tag", "{\"expression\":\"billstatus = 'A'\"}");
		row(wbCfg, "entryentity", "tab", "tab2", "targetbill", target, "billfilterjson_tag", "{\"expression\":\"billstatus = 'C'\"}");
		// tab3 has no target bill or filter, so no count can be computed for it.
		row(wbCfg, "entryentity", "tab", "tab3");
		// Two list records have status A and one has status C, which produces the counts 2 and 1
		// for the two tab filters.
		save(listForm, wbForm, wbCfg, obj("pur_invoice_list", "billstatus", "A"), obj("pur_invoice_list", "billstatus", "A"),
				obj("pur_invoice_list", "billstatus", "C"));

		// billstatus appears in the list although only billno and the detail entry were added to
		// the type.
		assertEquals(Arrays.asList("billno", "billstatus", "detail.qty"), PurInvoiceCfgUtils.getListFieldProps("pur_invoice_list").stream()
				.map(PurCheckMappingFieldProp::getTargetobjcol).collect(Collectors.toList()));
		List<PurCheckMappingFieldProp> ops = PurInvoiceCfgUtils.getListOpProps("pur_invoice_list");
		// The operation prop's id is the opkey, not the control key.
		assertEquals("audit", ops.get(0).getId());
		List<String> show = new ArrayList<>();
		List<String> hidden = new ArrayList<>();
		Map<String, Boolean> visible = new HashMap<>();
		visible.put("tbl_audit", false);
		visible.put("tbl_none", true);
		// Visibility is looked up by control key, so tbl_audit (false) goes to hidden. tbl_none
		// matches no operation and adds nothing to show.
		PurInvoiceCfgUtils.splitFields(ops, visible, show, hidden);
		assertEquals(Arrays.asList("tbl_audit"), hidden);
		assertTrue(show.isEmpty());

		FormView view = new FormView(new FormShowParameter(), new FormDataModel("pur_invoice_wb"));
		PurInvoiceCfgUtils.updateTabCount(view, view.getPageCache(), "1", "pur_invoice_wb");
		Map<String, Object> captions = new HashMap<>();
		// Only updateControlMetadata calls carry captions. Their argument at index 2 holds
		// localised text under zh_CN.
		for (Object[] call : view.clientCalls) {
			if ("updateControlMetadata".equals(call[0])) {
				captions.put((String) call[1], ((Map<?, ?>) ((Map<?, ?>) call[2]).get("text")).get("zh_CN"));
			}
		}
		Map<String, Object> expected = new HashMap<>();
		expected.put("tab1", "待开票(2)");
		expected.put("tab2", "已开票(1)");
		// tab3 gets no caption update.
		assertEquals(expected, captions);
		// The plain caption of tab3 is kept in the page cache under its key.
		assertEquals("其他", view.getPageCache().get("tab3"));
	}
}
