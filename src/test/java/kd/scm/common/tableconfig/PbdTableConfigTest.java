/*
 * Tests the configurable comparison table. A pbd_tableconfig record for tst_quote names merge,
 * split, sum and group fields, and PbdTableFactory chooses the handler for the context. The
 * handler turns quote records into JSON holding columns, data rows, merge and highlight settings,
 * and filter choices. PbdTableConfigExporter writes that JSON to a workbook and sends the client a
 * download. quotes() builds the shared data, and the ORM is cleared before each test so records
 * never carry over.
 */
package kd.scm.common.tableconfig;

import static kd.scm.common.TestData.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class PbdTableConfigTest {


	/**
	 * Adds one entry row and sets its fields from alternating key and value arguments. An odd
	 * count runs past the array end at the last key.
	 */
	static void row(DynamicObject bill, String entry, Object... keyValues) {
		DynamicObject row = bill.getDynamicObjectCollection(entry).addNew();
		for (int i = 0; i < keyValues.length; i += 2) {
			row.set((String) keyValues[i], keyValues[i + 1]);
		}
	}

	/** Two suppliers quoting two materials; the stored condition drops the cancelled quote. */
	static TableContext quotes() {
		// The combo property lets the table show status A as its display text rather than the raw
		// code.
		EntityMetadataCache.getDataEntityType("tst_quote")
				.addProperty(new ComboProp("status", Collections.singletonMap("A", "有效")));
		DynamicObject acme = save("bd_supplier", "name", "Acme");
		DynamicObject bolt = save("bd_supplier", "name", "Bolt");
		save("tst_quote", "material", "M1", "supplier", acme, "price", new BigDecimal("10.456"), "status", "A");
		save("tst_quote", "material", "M1", "supplier", bolt, "price", new BigDecimal("9.5"), "status", "A");
		save("tst_quote", "material", "M2", "supplier", acme, "price", new BigDecimal("3"), "status", "A");
		// This quote's status is X, which the stored condition excludes.
		save("tst_quote", "material", "M2", "supplier", bolt, "price", new BigDecimal("1"), "status", "X");
		DynamicObject config = BusinessDataServiceHelper.newDynamicObject("pbd_tableconfig");
		config.set("number", "T1");
		config.set("bizobject", "tst_quote");
		config.set("enable", "1");
		config.set("mergename", "物料信息");
		config.set("splitname", "项目");
		config.set("sumname", "合计");
		config.set("orderby", "material");
		// The stored condition is a JSON filterRow list; status != X drops Bolt's M2 quote before
		// the table is built.
		config.set("condition", "{\"filterRow\":[{\"fieldName\":\"status\",\"compareType\":\"!=\",\"value\":\"X\"}]}");
		row(config, "mergeentryentity", "mergeprokey", "material", "mergefieldname", "物料", "isfiltermerge", true);
		// splitformat 2 means two decimals for the price rows, so 10.456 shows as 10.46 and 9.5 as
		// 9.50.
		row(config, "splitentryentity", "splitprokey", "price", "splitdisplayname", "单价", "splitformat", "2",
				"isfiltersplit", true);
		row(config, "splitentryentity", "splitprokey", "status", "splitfieldname", "状态", "isfiltersplit", true);
		row(config, "sumentryentity", "sumprokey", "price", "sumfieldname", "单价", "isfiltersum", true);
		// Type 1 on material gives merged row groups per material. Type 2 on supplier.id gives one
		// column per supplier, named by the supplier and keyed as the test reads below.
		row(config, "groupentryentity", "grouptype", "1", "groupkey", "material", "groupname", "material",
				"isfiltergroup", true, "filtername", "物料");
		row(config, "groupentryentity", "grouptype", "2", "groupkey", "supplier.id", "groupname", "supplier",
				"isfiltergroup", true, "filtername", "供应商");
		SaveServiceHelper.save(new DynamicObject[] { config });
		TableContext context = new TableContext();
		context.setEntityKey("tst_quote");
		// price > 0 keeps all four quotes, so only the stored condition removes one.
		context.setDataFilter(new QFilter("price", ">", 0));
		// A mutable map is needed because the selection test puts select and filter into it.
		context.setParams(new HashMap<>());
		return context;
	}

	@Before
	public void clear() {
		ORM.clearAll();
	}

	/**
	 * Joins the given key of each object with commas, so two items named Acme and Bolt give
	 * "Acme,Bolt".
	 */
	static String names(JSONArray items, String key) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			sb.append(sb.length() > 0 ? "," : "").append(items.getJSONObject(i).getString(key));
		}
		return sb.toString();
	}

	@Test
	public void comparisonTable() {
		TableContext context = quotes();
		TableResult<String> result = PbdTableFactory.getHandle(context).handle(context);
		assertTrue(result.getStatus());
		JSONObject json = JSON.parseObject(result.getResult());
		// supplier columns are named by the supplier, keyed by its id
		assertEquals("物料信息,项目,Acme,Bolt", names(json.getJSONArray("column"), "name"));
		// Column codes are read from the result rather than written in, because they come from
		// supplier ids generated on save.
		String acme = json.getJSONArray("column").getJSONObject(2).getString("code");
		String bolt = json.getJSONArray("column").getJSONObject(3).getString("code");
		JSONArray data = json.getJSONArray("data");
		// The five rows are price and status for M1, price and status for M2, and then the sum
		// row.
		assertEquals(5, data.size());
		assertEquals("物料:M1|单价|10.46|9.50", cells(data.getJSONObject(0), acme, bolt));
		assertEquals("物料:M1|状态|有效|有效", cells(data.getJSONObject(1), acme, bolt));
		// the cancelled quote is left out by the stored condition
		assertEquals("物料:M2|单价|3.00|", cells(data.getJSONObject(2), acme, bolt));
		// The sum adds the unrounded prices without the two-decimal split format. Acme gives
		// 10.456 + 3 = 13.456, shown as 13.456000, and Bolt counts only 9.5.
		assertEquals("合计|单价|13.456000|9.500000", cells(data.getJSONObject(4), acme, bolt));
		JSONObject config = json.getJSONObject("config");
		// Row merges start at 0 and 2 for the two materials and at 4 for the sum row.
		assertEquals("[0,2,4]", JSON.toJSONString(config.getJSONArray("rowmerge").stream()
				.map(m -> ((JSONObject) m).getIntValue("rowstart")).toArray()));
		// The sum row is the only highlighted row.
		assertEquals("[4]", config.getJSONObject("rowsToHighlight").getString("row"));
		// The supplier filter choices list both names, in the same order as the columns.
		assertEquals("Acme,Bolt", names(json.getJSONObject("filter").getJSONObject("supplier.id").getJSONArray("pro"), "name"));
	}

	@Test
	public void excelExport() throws Exception {
		TableContext context = quotes();
		// The explicit String type argument on handle makes getResult a String that parseObject
		// accepts.
		JSONObject json = JSON.parseObject(PbdTableFactory.getHandle(context).<String>handle(context).getResult());
		FormView view = new FormView(new FormShowParameter(), null);
		new PbdTableConfigExporter().exportToExcel(view, Collections.singletonMap("quoteData", json));
		// The last client call is the download, and its second element is the temp file cache key
		// of the workbook.
		Object[] call = view.clientCalls.get(view.clientCalls.size() - 1);
		assertEquals("download", call[0]);
		try (Workbook book = new XSSFWorkbook(CacheFactory.getCommonCacheFactory().getTempFileCache()
				.getInputStream((String) call[1]))) {
			Sheet sheet = book.getSheet("报价对比");
			assertEquals("物料信息|项目|Acme|Bolt", text(sheet.getRow(0)));
			Cell price = sheet.getRow(1).getCell(2);
			// The price stays a numeric cell rounded to 10.46 with a 0.00 format, rather than
			// text.
			assertEquals(10.46, price.getNumericCellValue(), 0);
			assertEquals("0.00", price.getCellStyle().getDataFormatString());
			// JSON rows 0 to 4 become sheet rows 1 to 5 under the header. In Excel notation that
			// puts M1 in A2:A3, M2 in A4:A5, and the sum alone in row 6.
			assertEquals("物料:M1|状态|有效|有效", text(sheet.getRow(2)));
			// one merge per material; the one-row sum range is not merged
			assertEquals("[A2:A3, A4:A5]", sheet.getMergedRegions().stream().map(r -> r.formatAsString())
					.collect(Collectors.toList()).toString());
		}
	}

	/** A config with no sum field exports its merges and no empty sum range. */
	@Test
	public void excelExportWithoutSumField() throws Exception {
		TableContext context = quotes();
		// The config is reloaded and saved with its sum entries removed, and the next handle call
		// below reflects that saved change.
		DynamicObject config = BusinessDataServiceHelper.loadSingle("pbd_tableconfig", new QFilter("number", "=", "T1").toArray());
		config.getDynamicObjectCollection("sumentryentity").clear();
		SaveServiceHelper.save(new DynamicObject[] { config });
		JSONObject json = JSON.parseObject(PbdTableFactory.getHandle(context).<String>handle(context).getResult());
		FormView view = new FormView(new FormShowParameter(), null);
		new PbdTableConfigExporter().exportToExcel(view, Collections.singletonMap("quoteData", json));
		Object[] call = view.clientCalls.get(view.clientCalls.size() - 1);
		try (Workbook book = new XSSFWorkbook(CacheFactory.getCommonCacheFactory().getTempFileCache()
				.getInputStream((String) call[1]))) {
			// Without a sum row there is the header plus four data rows, so the last row index is
			// 4.
			assertEquals(4, book.getSheet("报价对比").getLastRowNum());
			// The merges stay at two, one per material, and no empty sum range is added.
			assertEquals(2, book.getSheet("报价对比").getMergedRegions().size());
		}
	}

	/**
	 * Columns 0 and 2 go through DataFormatter, so a numeric cell such as the price reads as its
	 * shown text 10.46. Columns 1 and 3 are read as strings.
	 */
	static String text(Row row) {
		return new DataFormatter().formatCellValue(row.getCell(0)) + "|" + row.getCell(1).getStringCellValue() + "|"
				+ new DataFormatter().formatCellValue(row.getCell(2)) + "|" + row.getCell(3).getStringCellValue();
	}

	/** A configured handler class is used by name. */
	public static class QuoteHandle extends PbdTableConfigHandle {
	}

	@Test
	public void userSelectionAndHandlerChoice() {
		TableContext context = quotes();
		Map<String, Object> select = new HashMap<>();
		// The material merge key appears at both levels of the nested mergeinfo maps, and it is
		// the only merge field kept.
		select.put("mergeinfo", Collections.singletonMap("mergeinfo", Arrays.asList("material")));
		Map<String, List<String>> split = new HashMap<>();
		// Only the status split is chosen and the sum list is empty, so neither a price row nor a
		// sum row is built.
		split.put("splitinfo", Arrays.asList("status"));
		split.put("sum", Collections.emptyList());
		select.put("splitinfo", split);
		context.getParams().put("select", select);
		// The filter keeps only M2 rows, while the filter choices still list both materials with
		// M2 focused as 1.
		context.getParams().put("filter", Collections.singletonMap("material", Arrays.asList("M2")));
		JSONObject json = JSON.parseObject(PbdTableFactory.getHandle(context).<String>handle(context).getResult());
		// only the chosen material and split field, no sum row
		JSONArray data = json.getJSONArray("data");
		assertEquals(1, data.size());
		assertEquals("物料:M2", data.getJSONObject(0).getString("mergeinfo"));
		assertEquals("状态", data.getJSONObject(0).getString("splitinfo"));
		assertEquals("M1:0,M2:1", json.getJSONObject("filter").getJSONObject("material").getJSONArray("pro").stream()
				.map(p -> ((JSONObject) p).getString("val") + ":" + ((JSONObject) p).getString("focus"))
				.collect(Collectors.joining(",")));
		// With no sum row there is nothing to highlight, so the list is empty.
		assertEquals("[]", json.getJSONObject("config").getJSONObject("rowsToHighlight").getString("row"));

		DynamicObject config = BusinessDataServiceHelper.loadSingle("pbd_tableconfig", new QFilter("number", "=", "T1").toArray());
		// The plugin field gives a class name, and getHandle instantiates that class.
		config.set("plugin", QuoteHandle.class.getName());
		SaveServiceHelper.save(new DynamicObject[] { config });
		assertEquals(QuoteHandle.class, PbdTableFactory.getHandle(context).getClass());
		// A class name that cannot be found falls back to PbdTableConfigHandle instead of failing.
		config.set("plugin", "no.such.Handle");
		SaveServiceHelper.save(new DynamicObject[] { config });
		assertEquals(PbdTableConfigHandle.class, PbdTableFactory.getHandle(context).getClass());
		// No config exists for tst_other, so handle returns status false with the not-found
		// message instead of throwing.
		context.setEntityKey("tst_other");
		TableResult<String> none = new PbdTableConfigHandle().handle(context);
		assertEquals(Boolean.FALSE, none.getStatus());
		assertEquals("未找到对应的表格配置。", none.getMessage());
	}

	/**
	 * Joins the merge, split, Acme and Bolt cells of one data row with bars. The supplier cells
	 * are found through the generated column codes.
	 */
	static String cells(JSONObject row, String acme, String bolt) {
		return row.getString("mergeinfo") + "|" + row.getString("splitinfo") + "|" + row.getString(acme) + "|"
				+ row.getString(bolt);
	}
}
