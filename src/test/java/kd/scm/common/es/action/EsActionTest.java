/*
 * Runs the low-level REST action classes against the ES node through one RestClient, opened in
 * @BeforeClass and closed in @AfterClass. The first test walks an index through its whole life:
 * delete, create twice, settings, mappings, field checks, bulk save and update, and delete again.
 * The second shows how actions retry a failing request and then refuse it, including bodiless
 * error replies from EsProxy.
 */
package kd.scm.common.es.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.elasticsearch.action.bulk.BulkItemResponse;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.common.xcontent.XContentBuilder;
import org.elasticsearch.common.xcontent.XContentFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.exception.KDBizException;
import kd.scm.common.es.EsProxy;
import stubserver.EsNode;

/**
 * The low-level REST actions, each against the ES node.
 */
public class EsActionTest {
	private static RestClient rc;

	@BeforeClass
	public static void connect() {
		// Shared by every test, so tests must not close it.
		rc = RestClient.builder(HttpHost.create(EsNode.start())).build();
	}

	@AfterClass
	public static void disconnect() throws Exception {
		rc.close();
	}

	/**
	 * Takes alternating id and billno arguments: rows(1, "PO-1", 2, "PO-2") gives two rows. An odd
	 * count throws ArrayIndexOutOfBoundsException on the last billno.
	 */
	private static List<Map<String, Object>> rows(Object... idAndBillno) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = 0; i < idAndBillno.length; i += 2) {
			Map<String, Object> row = new HashMap<>();
			row.put("_id", idAndBillno[i]);
			row.put("billno", idAndBillno[i + 1]);
			rows.add(row);
		}
		return rows;
	}

	@Test
	public void indexActionsMappingsAndBulkAgainstTheNode() throws Exception {
		String idx = "scm_actions";
		// Deleting first makes the index start absent even after an earlier run; the result is
		// ignored.
		new IndexDeleteAction(rc, idx).execute();
		assertFalse(new IndexExistAction(rc, idx).execute());
		Map<String, Object> settings = new HashMap<>();
		// No replicas, since a single node cannot place replica shards.
		settings.put("number_of_shards", 1);
		settings.put("number_of_replicas", 0);
		new CreateIndexAction(rc, idx, settings).execute();
		// 已存在：ES答 400 resource_already_exists_exception，视为成功
		new CreateIndexAction(rc, idx, settings).execute();
		assertTrue(new IndexExistAction(rc, idx).execute());
		new UpdateSettingsAction(rc, idx, Collections.singletonMap("index.refresh_interval", "1s")).execute();

		// billno is a keyword and lines a nested object with a long qty.
		XContentBuilder mapping = XContentFactory.jsonBuilder().startObject().startObject("properties")
				.startObject("billno").field("type", "keyword").endObject()
				.startObject("lines").field("type", "nested").startObject("properties")
				.startObject("qty").field("type", "long").endObject().endObject().endObject()
				.endObject().endObject();
		new AddOrUpdateFieldAction(rc, idx, mapping).execute();
		// Field paths go through the nested object with a dot.
		assertTrue(new EsFieldExistAction(rc, idx, "lines.qty").execute());
		assertFalse(new EsFieldExistAction(rc, idx, "lines.price").execute());
		// The result is keyed by index name.
		Map<String, Map<String, Object>> mappings = new GetIndicesMappingAction(rc, idx).execute();
		assertTrue(mappings.get(idx).toString().contains("billno"));

		// Actions return only the failed items, so an empty list means every row was saved.
		assertTrue(new SaveAction(rc, idx, rows(1, "PO-1", 2, "PO-2"), "_doc").execute().isEmpty());
		// 部分更新：2 存在，3 不存在，只报告失败的一条
		List<BulkItemResponse> failed = new UpdateAction(rc, idx, rows(2, "PO-2a", 3, "PO-3"), "_doc").execute();
		assertEquals(1, failed.size());
		// The id comes back as the string "3", although it was given as Integer 3.
		assertEquals("3", failed.get(0).getId());

		// Deleting an existing index returns true.
		assertTrue(new IndexDeleteAction(rc, idx).execute());
		assertFalse(new IndexExistAction(rc, idx).execute());
	}

	@Test
	public void failedRequestsAreRetriedThenRefused() throws Exception {
		try {
			new UpdateSettingsAction(rc, "scm_no_such_index", Collections.singletonMap("index.refresh_interval", "1s"))
					.execute();
			fail("a missing index must be refused");
		} catch (KDBizException expected) {
			// The prefix shows the missing-index reply was tried five times before the refusal.
			assertTrue(expected.getMessage(), expected.getMessage().startsWith("Execute error after try 5 times!"));
		}
		// 批量删除的动作行不带 _type（为 ES 7 起所写）：6.x 节点拒绝，重试后报错
		try {
			new BulkDeleteAction(rc, "scm_no_such_index", Arrays.asList("1")).execute();
			fail("ES 6 refuses bulk lines without a type");
		} catch (KDBizException expected) {
			// The refusal carries the HTTP status line of the reply.
			assertTrue(expected.getMessage(), expected.getMessage().contains("400 Bad Request"));
		}
		// 无内容的错误答复（HEAD 403）不得以其他异常逃出；非 404 按此动作的规则算作存在
		try (EsProxy proxy = new EsProxy(); RestClient locked = RestClient.builder(HttpHost.create(proxy.address())).build()) {
			// The HEAD request to /locked gets 403, which counts as present.
			assertTrue(new IndexExistAction(locked, "locked").execute());
			try {
				// The mapping request to /locked also gets 403 with no body, so it goes through
				// the same five tries.
				new EsFieldExistAction(locked, "locked", "billno").execute();
				fail("a mapping request without a reply must be refused");
			} catch (KDBizException expected) {
				assertTrue(expected.getMessage(), expected.getMessage().startsWith("Execute error after try 5 times!"));
			}
		}
	}
}
