/*
 * Tests EsStorageImpl, the storage facade, against the ES 6.8 node and, through EsProxy, along the
 * version-8 route. One static storage, built in @BeforeClass from the "scm" setting, serves every
 * test. Helpers build fresh one-shard indices, property arrays and filters, and bills seeds five
 * known documents so counts and orders can be traced by hand. Each test deletes and recreates the
 * indices it uses, so results do not depend on the order the tests run in.
 */
package kd.scm.common.es.storage.highlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.elasticsearch.search.sort.SortOrder;
import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.scm.common.es.EsProxy;
import kd.scm.common.es.storage.EsBatchValue;
import kd.scm.common.es.storage.EsDataType;
import kd.scm.common.es.storage.EsFilterField;
import kd.scm.common.es.storage.EsFuzziness;
import kd.scm.common.es.storage.EsMappingProperty;
import kd.scm.common.es.storage.EsPropertyValue;
import kd.scm.common.es.storage.EsResultVo;
import kd.scm.common.es.storage.EsSortField;
import kd.scm.common.es.storage.EsSuggestParam;
import kd.scm.common.es.storage.EsTokenizerType;
import stubserver.EsNode;

/**
 * The storage facade against the ES 6.8 node (EsStorageV6Impl), and the version-8 route through EsProxy.
 */
public class EsStorageTest {
	/**
	 * Built once; the facade takes its client when constructed, so later changes to the setting do
	 * not reach it.
	 */
	private static EsStorageImpl storage;

	@BeforeClass
	public static void connect() {
		// Starting the node first makes the server-list setting point at it before the facade
		// reads that setting.
		EsNode.start();
		storage = new EsStorageImpl("scm");
	}

	private static Map<String, Object> oneShard() {
		Map<String, Object> settings = new HashMap<>();
		settings.put("number_of_shards", 1);
		settings.put("number_of_replicas", 0);
		return settings;
	}

	/** A new empty index with the given fields. */
	private static String index(String name, EsMappingProperty... fields) {
		// Deletes any index left by an earlier run; the result is ignored.
		storage.deleteIndex(name);
		storage.createIndex("scm", name, oneShard());
		if (fields.length > 0) {
			storage.addMappingIndex(name, "_doc", fields);
		}
		return name;
	}

	private static EsPropertyValue[] values(Object... nameAndValue) {
		// Pairs arguments into values: values("billno", "PO-2", "amount", 10) gives two values,
		// and an odd last argument is dropped.
		EsPropertyValue[] values = new EsPropertyValue[nameAndValue.length / 2];
		for (int i = 0; i < values.length; i++) {
			values[i] = new EsPropertyValue((String) nameAndValue[2 * i], nameAndValue[2 * i + 1]);
		}
		return values;
	}

	/** (name, cp, keywords): called with single values the three-string call would pick the deprecated (path, name, cp). */
	private static EsFilterField f(String name, String cp, Object... keywords) {
		return new EsFilterField(name, cp, keywords);
	}

	private static List<EsFilterField> where(EsFilterField filter) {
		return Collections.singletonList(filter);
	}

	/**
	 * Ascending by the keyword billno, so the bills come back PO-1 to PO-5.
	 */
	private static final EsSortField[] BY_BILLNO = { new EsSortField("billno", SortOrder.ASC) };

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object m, String key) {
		// Unchecked casts: a missing key gives null, while a null or non-map argument throws.
		return (Map<String, Object>) ((Map<String, Object>) m).get(key);
	}

	@Test
	public void facadeTakesItsClientFromTheSettingAndRoutesByVersion() throws Exception {
		// 6.x：V6 路径，删除不存在的索引答 false
		assertFalse(storage.deleteIndex("scm_no_such_index"));
		try (EsProxy proxy = new EsProxy()) {
			// Set before constructing v8, so its client goes to the proxy.
			System.setProperty("es.serverlist", proxy.address());
			EsStorageImpl v8;
			try {
				v8 = new EsStorageImpl("scm");
			} finally {
				// Run even if construction fails, so the setting points back at the node for later
				// tests.
				EsNode.start();
			}
			// 8.x：V8 路径走 IndexDeleteAction，带 ignore_unavailable=true，节点确认，答 true
			assertTrue(v8.deleteIndex("scm_no_such_index"));
			// One GET / decided the route.
			assertEquals(1, proxy.rootCalls);
			// 8.x 没有映射类型：继承的按查询操作不带调用方的 "_doc"
			String idx = bills("scm_v8");
			assertEquals(5, v8.getCount(idx, "_doc", null));
			assertTrue(v8.exist(idx, "_doc", where(f("grp", "=", "x"))));
			assertEquals("PO-1", v8.query(idx, "_doc", new String[] { "billno" }, null, BY_BILLNO, 0, 1).getRows().get(0).get("billno"));
			// Removes b1 by id, then b2 by the grp x filter, leaving three bills, counted through
			// the node-side storage.
			v8.delete(idx, "_doc", "b1");
			v8.deleteByQuery(idx, "_doc", where(f("grp", "=", "x")));
			v8.delMappingIndex(idx, "_doc", new EsMappingProperty("name", EsDataType.TEXT));
			assertEquals(3, storage.getCount(idx, "_doc", null));
			// Skipping the GET / and the index delete, the six requests follow the calls in order:
			// exist is answered by a count, and delete by id by a delete-by-query.
			assertEquals("[POST /scm_v8/_count, POST /scm_v8/_count, POST /scm_v8/_search, POST /scm_v8/_delete_by_query, "
					+ "POST /scm_v8/_delete_by_query, POST /scm_v8/_update_by_query]", proxy.requests.subList(2, 8).toString());
		}
	}

	@Test
	public void indexLifecycleAndSettings() {
		String idx = index("scm_life");
		Map<String, Object> threeShards = oneShard();
		// The second create, with 3 shards on the existing index, changes nothing: the settings
		// still read 1 shard.
		threeShards.put("number_of_shards", 3);
		storage.createIndex("scm", idx, threeShards);
		assertEquals("1", map(storage.getIndexSettings(new String[] { idx }), idx).get("index.number_of_shards"));
		storage.updateIndexSetting("scm", idx, Collections.singletonMap("index.refresh_interval", "2s"));
		assertEquals("2s", map(storage.getIndexSettings(new String[] { idx }), idx).get("index.refresh_interval"));
		storage.refreshDataBase(idx);
		// true when the index existed, false once it is gone; its settings then read as null.
		assertTrue(storage.deleteIndex(idx));
		assertFalse(storage.deleteIndex(idx));
		assertNull(storage.getIndexSettings(new String[] { idx }));
	}

	@Test
	public void mappingsFromProperties() {
		EsMappingProperty lines = new EsMappingProperty("lines", EsDataType.NESTED);
		lines.addNest(new EsMappingProperty("qty", EsDataType.LONG));
		String idx = index("scm_map", new EsMappingProperty("name", EsDataType.TEXT, EsTokenizerType.IKSMART),
				new EsMappingProperty("billno", EsDataType.KEYWORD), new EsMappingProperty("hint", EsDataType.COMPLETION),
				lines);
		// STRING maps to the text type, as the assertion on memo shows.
		storage.addMappingIndex(idx, "_doc", new EsMappingProperty("memo", EsDataType.STRING, EsTokenizerType.IKMAXWORD));
		// The mapping is keyed by index name, then "properties".
		Map<String, Object> props = map(storage.getIndexMapping(idx).get(idx), "properties");
		assertEquals("ik_smart", map(props, "name").get("analyzer"));
		// Text fields also get a keyword subfield capped at 1024 characters.
		assertEquals(1024, map(map(map(props, "name"), "fields"), "keyword").get("ignore_above"));
		assertEquals("text", map(props, "memo").get("type"));
		assertEquals("completion", map(props, "hint").get("type"));
		// Nested fields are checked by their dotted path.
		assertTrue(storage.isEsFieldExists(idx, "lines.qty"));
		assertTrue(storage.isEsFieldExists(idx, "memo"));
		assertFalse(storage.isEsFieldExists(idx, "lines.price"));
	}

	@Test
	public void documentWrites() {
		EsMappingProperty linesMapping = new EsMappingProperty("lines", EsDataType.NESTED);
		linesMapping.addNest(new EsMappingProperty("qty", EsDataType.LONG));
		String idx = index("scm_write", new EsMappingProperty("billno", EsDataType.KEYWORD),
				new EsMappingProperty("bizdate", EsDataType.DATE), linesMapping);
		// Each element of nests is one nested object's property list, so lines holds two objects,
		// with qty 2 and qty 5.
		EsPropertyValue lines = new EsPropertyValue("lines", EsDataType.NESTED, null);
		lines.nests.add(Arrays.asList(values("qty", 2)));
		lines.nests.add(Arrays.asList(values("qty", 5)));
		storage.saveStorage(idx, 1L, new EsPropertyValue[] { values("billno", "PO-1")[0],
				new EsPropertyValue("bizdate", Timestamp.valueOf("2026-03-01 08:30:00")), lines });
		// A null id lets the node generate one, which the assertion on the third row checks is
		// present.
		storage.batchSave(idx, "_doc", new EsBatchValue(2L, values("billno", "PO-2", "amount", 10)),
				new EsBatchValue(null, values("billno", "PO-3", "amount", 30)));
		// A partial update: only amount changes, to 20, and billno stays.
		storage.batchUpdate(idx, "_doc", new EsBatchValue(2L, values("amount", 20)));
		// Refreshing makes the writes visible to the update-by-query and the search that follow.
		storage.refreshDataBase(idx);
		storage.updateByQuery(idx, "_doc", where(f("billno", "in", "PO-2", "PO-3")), values("status", "C"));

		List<Map<String, Object>> rows = storage.query(idx, "_doc", null, null, BY_BILLNO, 0, 10).getRows();
		assertEquals(3, rows.size());
		assertEquals("1", rows.get(0).get("_id"));
		// The timestamp comes back with a T separator, milliseconds and no zone.
		assertEquals("2026-03-01T08:30:00.000", rows.get(0).get("bizdate"));
		// The nested objects keep their order: the second has qty 5.
		assertEquals(5, ((Map<?, ?>) ((List<?>) rows.get(0).get("lines")).get(1)).get("qty"));
		assertEquals(20, rows.get(1).get("amount"));
		assertEquals("C", rows.get(1).get("status"));
		assertNotNull(rows.get(2).get("_id"));
		assertEquals("C", rows.get(2).get("status"));
		// PO-1 was outside the "in" filter, so it never got a status.
		assertNull(rows.get(0).get("status"));
		// "删除"字段映射：所有记录的该字段置空
		storage.delMappingIndex(idx, "_doc", new EsMappingProperty("status", EsDataType.KEYWORD));
		assertFalse(storage.exist(idx, "_doc", where(f("status", "is not null"))));

		// 部分更新一条不存在的记录：整批报错，列出失败的 id
		try {
			// Id 99 was never saved.
			storage.batchUpdate(idx, "_doc", new EsBatchValue(99L, values("amount", 1)));
			fail("a missing document cannot be updated");
		} catch (KDException expected) {
			// The message gives the failure count and the failed id.
			assertTrue(expected.getMessage(), expected.getMessage().contains("failure:1") && expected.getMessage().contains("id [99]"));
		}
	}

	/** Bills PO-1..PO-5: amount 10..50, group x for PO-1/PO-2 and y for the rest, name in Chinese, one nested line. */
	private static String bills(String name) {
		EsMappingProperty lines = new EsMappingProperty("lines", EsDataType.NESTED);
		lines.addNest(new EsMappingProperty("qty", EsDataType.LONG));
		String idx = index(name, new EsMappingProperty("billno", EsDataType.KEYWORD),
				new EsMappingProperty("grp", EsDataType.KEYWORD), new EsMappingProperty("amount", EsDataType.DOUBLE),
				new EsMappingProperty("name", EsDataType.TEXT, EsTokenizerType.IKSMART), lines);
		EsBatchValue[] bills = new EsBatchValue[5];
		// The ids run "b1" to "b5", amount is i*10, grp is x for i up to 2, and only b1 has the
		// name 供应商管理系统.
		for (int i = 1; i <= 5; i++) {
			EsPropertyValue line = new EsPropertyValue("lines", EsDataType.NESTED, null);
			line.nests.add(Arrays.asList(values("qty", i)));
			bills[i - 1] = new EsBatchValue("b" + i, new EsPropertyValue[] { values("billno", "PO-" + i)[0],
					values("grp", i <= 2 ? "x" : "y")[0], values("amount", i * 10)[0],
					values("name", i == 1 ? "供应商管理系统" : "采购订单")[0], line });
		}
		storage.batchSave(idx, "_doc", bills);
		// Refreshed so every search below sees all five bills.
		storage.refreshDataBase(idx);
		return idx;
	}

	@Test
	public void deletesByIdQueryAndBulk() {
		String idx = bills("scm_delete");
		// b1 goes by id, b2 by the grp x filter, and b4 by bulk delete, which leaves b3 and b5.
		storage.delete(idx, "_doc", "b1");
		storage.deleteByQuery(idx, "_doc", where(f("grp", "=", "x")));
		storage.bulkDelete(idx, "_doc", Arrays.asList("b4"));
		storage.refreshDataBase(idx);
		List<Map<String, Object>> rows = storage.query(idx, "_doc", new String[] { "billno" }, null, BY_BILLNO, 0, 10).getRows();
		assertEquals(2, rows.size());
		assertEquals("PO-3", rows.get(0).get("billno"));
		// Rows carry the document id under "_id".
		assertEquals("b5", rows.get(1).get("_id"));
		// A null filter list matches every document.
		storage.deleteByQuery(idx, "_doc", null);
		assertEquals(0, storage.getCount(idx, "_doc", null));
	}

	@Test
	public void searchCountExistsWithFiltersSortAndPaging() {
		String idx = bills("scm_search");
		// Amounts 40 and 50: PO-4 and PO-5.
		assertEquals(2, storage.getCount(idx, "_doc", where(f("amount", ">=", 40))));
		// % is the wildcard: "PO-%" matches all five, and "%-3" only PO-3.
		assertEquals(5, storage.getCount(idx, "_doc", where(f("billno", "like", "PO-%"))));
		assertEquals(1, storage.getCount(idx, "_doc", where(f("billno", "like", "%-3"))));
		// 无 % 的关键字按字面查本字段：空格、斜杠不是查询语法
		assertEquals(0, storage.getCount(idx, "_doc", where(f("grp", "like", "x y"))));
		assertEquals(0, storage.getCount(idx, "_doc", where(f("billno", "like", "PO/1"))));
		// Without %, the literal value matches exactly one bill.
		assertEquals(1, storage.getCount(idx, "_doc", where(f("billno", "like", "PO-1"))));
		// Five bills less PO-1 and PO-2 leaves 3.
		assertEquals(3, storage.getCount(idx, "_doc", where(f("billno", "not in", "PO-1", "PO-2"))));
		// Path, field, values, then operator: qty > 4 holds only for b5, whose qty is 5.
		EsFilterField nested = new EsFilterField("lines", "lines.qty", new Object[] { 4 }, ">");
		assertEquals(1, storage.getCount(idx, "_doc", where(nested)));
		// 词切分：ik_smart 把"供应商管理系统"切成 供应商/管理/系统，"理系"不是词
		assertTrue(storage.exist(idx, "_doc", where(f("name", "match", "管理"))));
		assertFalse(storage.exist(idx, "_doc", where(f("name", "match", "理系"))));
		EsFilterField xOrPo5 = f("grp", "=", "x").or(f("billno", "=", "PO-5"));
		// grp x gives two bills, and the or with PO-5 adds one.
		assertEquals(3, storage.getCount(idx, "_doc", where(xOrPo5)));
		// Filters in the list are and-ed: (x or PO-5) with amount < 15 leaves PO-1.
		assertEquals(1, storage.getCount(idx, "_doc", Arrays.asList(xOrPo5, f("amount", "<", 15))));
		// memo was never written, so "is null" holds for all bills; the and with grp x leaves 2.
		assertEquals(2, storage.getCount(idx, "_doc", where(f("memo", "is null").and(f("grp", "=", "x")))));

		Terms groups = storage.queryWithAggs(idx, "_doc", null, null, null,
				Collections.singletonList(AggregationBuilders.terms("grp").field("grp")), 0, 0).getAggregations().get("grp");
		// Group y holds PO-3, PO-4 and PO-5.
		assertEquals(3, groups.getBucketByKey("y").getDocCount());

		EsSortField[] byAmountDesc = { new EsSortField("amount", SortOrder.DESC) };
		// Group y by amount descending is PO-5, PO-4, PO-3, and the page with start 1 and size 1
		// holds PO-4, while the count stays 3.
		EsResultVo page = storage.query(idx, "_doc", new String[] { "billno" }, where(f("grp", "=", "y")),
				byAmountDesc, 1, 1);
		assertEquals(3, page.getCount());
		assertEquals(Collections.singletonList("PO-4"), Arrays.asList(page.getRows().get(0).get("billno")));
		// Continues after PO-4's sort values with no filter, so PO-3 and then PO-2 follow; the
		// position comes from the sort values, not from the 99.
		EsResultVo next = storage.searchAfter(idx, "_doc", null, null, byAmountDesc, 99, 2, page.getSortValues());
		assertEquals("PO-3", next.getRows().get(0).get("billno"));
		assertEquals("PO-2", next.getRows().get(1).get("billno"));
	}

	@Test
	public void filtersTheBuilderCannotTurnIntoQueriesAreRefused() {
		// An unknown operator, and "=" given two keywords, both fail when the query is built,
		// before any search result is read.
		for (EsFilterField bad : Arrays.asList(f("billno", "~", "PO-1"),
				f("billno", "=", "PO-1", "PO-2"))) {
			try {
				storage.getCount("scm_search", "_doc", where(bad));
				fail(bad + " must be refused");
			} catch (KDBizException expected) {
				assertTrue(expected.getMessage().endsWith("does not support."));
			}
		}
	}

	@Test
	public void completionSuggest() {
		String idx = index("scm_suggest", new EsMappingProperty("hint", EsDataType.COMPLETION));
		// Ids 1 and 3 carry the same hint, 供应商A.
		storage.batchSave(idx, "_doc", new EsBatchValue(1, values("hint", "供应商A")),
				new EsBatchValue(2, values("hint", "供应商B")), new EsBatchValue(3, values("hint", "供应商A")),
				new EsBatchValue(4, values("hint", "order")));
		storage.refreshDataBase(idx);
		// Duplicates are skipped by default, so the prefix 供应 gives A and B once each.
		assertEquals(Arrays.asList("供应商A", "供应商B"), storage.suggest(idx, "_doc", new EsSuggestParam("hint", "供应")));
		// With duplicates kept, the same prefix gives all three entries.
		assertEquals(3, storage.suggest(idx, "_doc", new EsSuggestParam("hint", "供应").setSkipDuplicates(false)).size());
		// "oder" is no prefix of "order", but one edit (inserting r) matches once fuzziness ONE is
		// set.
		assertTrue(storage.suggest(idx, "_doc", new EsSuggestParam("hint", "oder")).isEmpty());
		assertEquals(Arrays.asList("order"),
				storage.suggest(idx, "_doc", new EsSuggestParam("hint", "oder").setFuzziness(EsFuzziness.ONE)));
	}

	@Test
	public void aliasesMoveBetweenIndices() {
		String a = index("scm_alias_a");
		String b = index("scm_alias_b");
		assertFalse(storage.isAliasExists("scm_bills"));
		// Adds the alias with routing value r1.
		assertTrue(storage.addAliases(a, "scm_bills", "r1"));
		assertTrue(storage.isAliasExists("scm_bills"));
		assertEquals("r1", storage.getAliasIndex("scm_bills").get(a).iterator().next().indexRouting());
		// Moves the alias: afterwards it maps only to index b.
		assertTrue(storage.removeAndAddAliases(b, "scm_bills"));
		assertEquals(Collections.singleton(b), storage.getAliasIndex("scm_bills").keySet());
		// Removes both indices so the alias does not outlive the test.
		storage.deleteIndex(a);
		storage.deleteIndex(b);
	}
}
