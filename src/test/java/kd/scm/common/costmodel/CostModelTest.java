/*
 * Exercises the cost-model code on in-memory data. costModel saves a two-level cost tree: a
 * material group with steel and copper leaves, plus a formula total. The spread helper renders
 * that tree to a sheet, and the test inspects its client calls. filledSheet fakes the compressed
 * sheet a supplier sends back, which the quotation service turns into cost quote bills that
 * processData checks and prices. CostModelUtils opens the related forms and builds the model
 * filter, and clear empties the store before each test.
 */
package kd.scm.common.costmodel;

import static kd.scm.common.TestData.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.sdk.scm.pbd.info.PbdCostModelPlugInValueInfo;
import kd.sdk.scm.pbd.service.IPbdCostModelPlugInValue;

public class CostModelTest {

	/** Value plug-in: the number at the end of the source bill number. */
	public static class SrcNumberValue implements IPbdCostModelPlugInValue {
		@Override
		public Object getValue(PbdCostModelPlugInValueInfo info) {
			// Strips every non-digit, so the source bill number INQ-7 gives 7.
			return new BigDecimal(info.getSrcbillno().replaceAll("\\D", ""));
		}
	}


	/**
	 * pid links a row to its parent row's id, with 0 for a root row. Each call also saves a new
	 * cost item record for the name.
	 */
	static DynamicObject item(DynamicObject model, long id, long pid, String serial, String name, String key,
			boolean leaf, String itemtype) {
		DynamicObject row = model.getDynamicObjectCollection("treeentryentity").addNew();
		row.set("id", id);
		row.set("pid", pid);
		row.set("serialnumber", serial);
		row.set("costitem", save("bd_costitem", "name", name));
		row.set("key", key);
		row.set("isleaf", leaf);
		row.set("itemtype", itemtype);
		return row;
	}

	/** Materials (steel: supplier must fill it, copper: from a value plug-in) and a price formula. */
	static DynamicObject costModel() {
		DynamicObject model = BusinessDataServiceHelper.newDynamicObject("pbd_costmodel");
		// Both numbers agree with the tree built below: it has two levels, and its leaves are
		// steel, copper and total.
		model.set("maxdepth", 2);
		model.set("leafcount", 3);
		item(model, 11, 0, "1", "材料", "mat", false, "1");
		item(model, 12, 11, "1.1", "钢", "steel", true, "2").set("supplierrequire", "2");
		item(model, 13, 11, "1.2", "铜", "copper", true, "3").set("valueclas", SrcNumberValue.class.getName());
		// Because steel > copper, the formula takes steel*2+copper.
		item(model, 14, 0, "2", "总价", "total", true, "11").set("calformula_tag",
				"{\"expression\":\"IF(steel>copper, steel*2+copper, steel+copper)\"}");
		SaveServiceHelper.save(new DynamicObject[] { model });
		return model;
	}

	static String compressed(String json) {
		// Gzips the JSON and Base64-encodes it behind a base64 prefix. This matches the book the
		// helper sends to the control, which SpreadUtils.toJsonObject reads back.
		return "base64" + Base64.getEncoder().encodeToString(ScmGZIPUtils.compress(json));
	}

	@Before
	public void clear() {
		ORM.clearAll();
	}

	@Test
	public void costModelSpread() {
		DynamicObject model = costModel();
		FormView view = new FormView(new FormShowParameter(), null);
		new CostModelSpreadHelper("spreadap").createNewSpread(view, model);
		List<String> methods = new ArrayList<>();
		for (Object[] call : view.clientCalls) {
			// Index 2 of each recorded client call is the method name.
			methods.add((String) call[2]);
		}
		assertEquals("[setSpreadJson, hideColumn, setCellTag, lockCell, setCellStyle, autoFitColumns, autoFitRows,"
				+ " setCellStyle, frozenSheet, setCellStyle]", methods.toString());
		// the leaf headers (steel, copper, total) get the leaf background
		assertEquals(3, ((Object[]) ((Map<?, ?>) ((Object[]) view.clientCalls.get(9)[3])[0]).get("data")).length);
		assertEquals(3, ((Map<?, ?>[]) arg(view, 9, "data", 0).get("range"))[0].get("c"));
		assertEquals("#FFFAE8", ((Map<?, ?>) arg(view, 9, "data", 0).get("style")).get("bkc"));
		// the control gets the book compressed; reading it back gives the tree laid out after the fixed columns
		String spreadJson = (String) ((Object[]) view.clientCalls.get(0)[3])[0];
		JSONObject sheet = SpreadUtils.toJsonObject(spreadJson).getJSONObject("sheets").getJSONObject("sheet1");
		JSONObject table = sheet.getJSONObject("data").getJSONObject("dataTable");
		assertEquals("物料,行id,供应商,材料,总价", values(table.getJSONObject("0")));
		assertEquals("钢,铜", values(table.getJSONObject("1")));
		// 材料 spans its two leaves from column 3. 总价, a leaf with no parent, spans both header rows
		// at column 5.
		assertEquals("{\"row\":0,\"col\":3,\"rowCount\":1,\"colCount\":2}", sheet.getJSONArray("spans").getString(3));
		assertEquals("{\"row\":0,\"col\":5,\"rowCount\":2,\"colCount\":1}", sheet.getJSONArray("spans").getString(4));
		// The count is 3 fixed columns plus 3 leaves.
		assertEquals(6, sheet.getIntValue("columnCount"));
		// three fixed columns with the supplier: two hidden; the required steel is tagged in its header row
		assertEquals(2, arg(view, 1, "data", 0).get("count"));
		assertEquals(1, arg(view, 2, "range", 0).get("r"));
		assertEquals(3, arg(view, 2, "range", 0).get("c"));
		// The first lockCell selection is column 5, the total.
		assertEquals(5, arg(view, 3, "selections", 0).get("c"));
		// With a null supplier, the per-supplier model is identical to the plain model.
		assertEquals(PbdCostModelSpreadService.createSpreadModel(model),
				PbdCostModelSpreadService.createSpreadModelBysup(model, null));
		SpreadUtils.unhideColumn("spreadap", view.getService(IClientViewProxy.class), 1, 2, false);
		assertEquals("unhideColumn", view.clientCalls.get(10)[2]);
		// The unhide call is appended as call 10 and covers the two columns given.
		assertEquals(2, arg(view, 10, "data", 0).get("count"));
	}

	/** The sheet as the client returns it, with one quote row under the header rows. */
	static String filledSheet(DynamicObject model, String steel) {
		// Row key 2 is the first row under the two header rows.
		return filledSheet(model, steel, "2");
	}

	/** The sheet with a quote row at each given row key; rows left blank are not in it. */
	static String filledSheet(DynamicObject model, String steel, String... rowKeys) {
		// OrderedField keeps the cell keys in insertion order, so cells stay in their column
		// positions when the book is written out.
		JSONObject book = JSON.parseObject(PbdCostModelSpreadService.createSpreadModel(model), Feature.OrderedField);
		JSONObject table = book.getJSONObject("sheets").getJSONObject("sheet1").getJSONObject("data")
				.getJSONObject("dataTable");
		for (String rowKey : rowKeys) {
			JSONObject row = new JSONObject(true);
			// QE-1 is the row-id cell that selects the row's parameters. The 999 sits in the
			// copper column, and the total is left blank.
			String[] cells = { "M1", "QE-1", "Acme", steel, "999", "" };
			for (int c = 0; c < cells.length; c++) {
				row.put(String.valueOf(c), Collections.singletonMap("value", cells[c]));
			}
			table.put(rowKey, row);
		}
		return compressed(book.toJSONString());
	}

	static DynamicObject placeholderQuote() {
		DynamicObject quote = BusinessDataServiceHelper.newDynamicObject("pur_quote");
		quote.set("supplier", save("bd_supplier", "name", "Acme"));
		quote.set("srcbillno", "INQ-7");
		quote.set("quobillid", "900");
		return quote;
	}

	@Test
	public void costQuotation() {
		DynamicObject model = costModel();
		Map<String, Object> param = new HashMap<>();
		param.put("srcentryid", "501");
		param.put("entryid", "QE-1");
		param.put("exchrate", new BigDecimal("2"));
		param.put("entryquotation", "1");
		param.put("locexchrate", new BigDecimal("7"));
		param.put("quotation", "0");
		Map<String, Map> entries = Collections.singletonMap("QE-1", param);
		// The entries map is keyed by the sheet's row id QE-1 and supplies the source entry id and
		// the rates.
		List<DynamicObject> bills = PbdSupCostQuotationService.saveCostquobill(filledSheet(model, "10"), entries,
				(Long) model.getPkValue(), "900", placeholderQuote(), false);
		assertEquals(1, bills.size());
		DynamicObject bill = PbdSupCostQuotationService.processData(bills.toArray(new DynamicObject[0]))[0];
		assertEquals("QE-1|501|A", bill.getString("quobillentryid") + "|" + bill.getString("srcbillentryid") + "|"
				+ bill.getString("billstatus"));
		// copper comes from the plug-in (7), steel from the sheet (10): IF(10>7, 10*2+7, ...) = 27
		assertEquals("null|10|7|27", entryValues(bill, "value"));
		assertEquals(0, new BigDecimal("27").compareTo(bill.getBigDecimal("price")));
		// the entry rate divides (quotation "1"), the local rate multiplies (quotation "0")
		assertEquals(new BigDecimal("13.50000000"), bill.getBigDecimal("curprice"));
		assertEquals(new BigDecimal("94.50000000"), bill.getBigDecimal("localprice"));
		// The null group value becomes 0, 10/2 = 5, 7/2 = 3.5 and 27/2 = 13.5.
		assertEquals("0|5.00000000|3.50000000|13.50000000", entryValues(bill, "curvalue"));
	}

	@Test
	public void quotationRowsAfterBlankRows() {
		DynamicObject model = costModel();
		Long modelId = (Long) model.getPkValue();
		// row 3 is left blank: row 4 still makes a bill
		assertEquals(2, PbdSupCostQuotationService.saveCostquobill(filledSheet(model, "10", "2", "4"), modelId, null,
				placeholderQuote(), false).size());
		// the first row under the header is blank: the next row's costs are read from the cost columns
		List<DynamicObject> bills = PbdSupCostQuotationService.saveCostquobill(filledSheet(model, "10", "3"), modelId,
				null, placeholderQuote(), false);
		// processData is not run here, so copper still shows the sheet's 999 and the total is
		// blank.
		assertEquals("null|10|999|", entryValues(bills.get(0), "value"));
	}

	@Test
	public void quotationChecks() {
		DynamicObject model = costModel();
		Long modelId = (Long) model.getPkValue();
		// Each case pairs a steel cell value with the exact message processData must throw.
		String[][] cases = { { "", "钢是必录项，请先录入值。" }, { "ten", "钢不是数值类型，请重新输入。" } };
		for (String[] c : cases) {
			List<DynamicObject> bills = PbdSupCostQuotationService.saveCostquobill(filledSheet(model, c[0]), modelId,
					null, placeholderQuote(), false);
			try {
				PbdSupCostQuotationService.processData(bills.toArray(new DynamicObject[0]));
				fail("must refuse " + c[0]);
			} catch (KDBizException e) {
				assertEquals(c[1], e.getMessage());
			}
		}
		// no cost model: nothing is made
		assertEquals(0, PbdSupCostQuotationService.saveCostquobill(filledSheet(model, "1"), 1L, null, null, false).size());
	}

	@Test
	public void quotationForms() {
		FormShowParameter own = new FormShowParameter();
		own.setAppId("pur");
		FormView view = new FormView(own, null);
		CostQuoteBillInfo info = new CostQuoteBillInfo();
		info.setBillid("900");
		info.setSrcbilltype("pur_inquiry");
		// The app id of the opened form comes from the calling form's own show parameter.
		CostModelUtils.showSupCostQuotationForm(view, Collections.singletonList(info), "42", true, null);
		FormShowParameter shown = view.shownForms.get(0);
		assertEquals("pbd_supcostquotation|pur|MainNewTabPage|900|pur_inquiry|42|false|true",
				String.join("|", shown.getFormId(), shown.getAppId(), shown.getOpenStyle().getShowType().name(),
						shown.getCustomParam("billid"), shown.getCustomParam("billtype"),
						shown.getCustomParam("costmodelid"), shown.getCustomParam("showSupplier").toString(),
						shown.getCustomParam("isonlyview").toString()));

		CostModelUtils.showcostlist(view, "QE-1");
		// With no matching bill, a message is sent to the client instead of opening a form.
		assertEquals("所选择的数据没有找到成本结构报价，请重新选择。", view.clientCalls.get(0)[1]);
		DynamicObject model = costModel();
		DynamicObject bill = save("pbd_costquobill", "quobillentryid", "QE-1", "quobillid", "900", "costmodel", model);
		CostModelUtils.showcostlist(view, "QE-1");
		shown = view.shownForms.get(1);
		// The compare form receives the ids of the matching bills as a list, together with the
		// model id.
		assertEquals("pbd_costbillcompare|[" + bill.getPkValue() + "]|" + model.getPkValue(), shown.getFormId() + "|"
				+ shown.getCustomParam("costquobills") + "|" + shown.getCustomParam("costmodelid"));
		// Deletes by quote bill id, which is the 900 the saved bill carries.
		CostModelUtils.deleteCostbQuoteBills(Collections.singletonList("900"));
		assertEquals(0, QueryServiceHelper.query("pbd_costquobill", "id", null).size());
	}

	@Test
	public void costModelFilter() {
		DynamicObject steel = save("bd_material", "number", "steel");
		Object general = save("pbd_costmodel", "filtertype", "3", "islatest", true).getPkValue();
		DynamicObject forSteel = BusinessDataServiceHelper.newDynamicObject("pbd_costmodel");
		forSteel.set("filtertype", "2");
		forSteel.set("islatest", true);
		forSteel.getDynamicObjectCollection("material").addNew().set("fbasedataid", steel);
		SaveServiceHelper.save(new DynamicObject[] { forSteel });
		save("pbd_costmodel", "filtertype", "3", "islatest", false);
		save("pbd_costmodel", "filtertype", "1", "islatest", true);
		QFilter filter = CostModelUtils.getCostModelFilter((Long) steel.getPkValue(), 0L);
		// Only the latest type-3 model and the type-2 model listing steel pass, in save order. The
		// model that is not latest and the type-1 model are excluded.
		assertEquals("[" + general + ", " + forSteel.getPkValue() + "]", QueryServiceHelper
				.query("pbd_costmodel", "id", filter.toArray()).stream().map(r -> r.get("id")).collect(Collectors.toList()).toString());
	}

	static String entryValues(DynamicObject bill, String field) {
		List<String> out = new ArrayList<>();
		for (DynamicObject entry : bill.getDynamicObjectCollection("treeentryentity")) {
			Object v = entry.get(field);
			// toPlainString keeps the scale and avoids exponent notation. A missing value prints
			// as null.
			out.add(v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : String.valueOf(v));
		}
		return String.join("|", out);
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> arg(FormView view, int call, String key, int index) {
		// Index 3 of a call holds its argument array, whose first element is a map. The key then
		// selects an array, and index picks one element from it.
		Map<String, Object> data = (Map<String, Object>) ((Object[]) view.clientCalls.get(call)[3])[0];
		return (Map<String, Object>) ((Object[]) data.get(key))[index];
	}

	static String values(JSONObject row) {
		List<String> out = new ArrayList<>();
		// Joins the values in the row's key order, so the expected strings assume that this order
		// matches column order.
		for (String col : row.keySet()) {
			out.add(row.getJSONObject(col).getString("value"));
		}
		return String.join(",", out);
	}
}
