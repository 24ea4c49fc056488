/*
 * Checks that a SendMsgToNobody subclass given two parsers gathers event receivers from both.
 * FieldParser reads the event source as comma-separated bill ids, loads each bill and takes one
 * user-id field from it. calcUserIds is expected to give the union over all parsers, and
 * calculateUserIds a map by bill number. A bare SendMsgToNobody has no parsers and is expected to
 * find no one.
 */
package kd.scm.common.util;

import kd.scm.common.TestData;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SendMsgToNobodyTest {

	/** Receivers are the user ids held in one field of each bill named in the source ("id,id"). */
	static class FieldParser implements IParseEvtSource {
		/**
		 * Name of the bill field whose long value is the receiver's user id.
		 */
		private final String field;

		FieldParser(String field) {
			this.field = field;
		}

		/**
		 * Merges the per-bill lists into one set, so a user named by several bills appears once.
		 */
		public Set<Long> parseSourceToOthers(String billKey, String source) {
			Set<Long> users = new HashSet<>();
			parseSourceToBussinessKeyOthers(billKey, source).values().forEach(users::addAll);
			return users;
		}

		public Map<String, List<Long>> parseSourceToBussinessKeyOthers(String billKey, String source) {
			Map<String, List<Long>> users = new HashMap<>();
			// Each id must parse as a long; a space after a comma would make Long.valueOf throw.
			for (String id : source.split(",")) {
				DynamicObject bill = BusinessDataServiceHelper.loadSingle(Long.valueOf(id), billKey);
				// Keys by bill number, and each bill gives a one-element list.
				users.put(bill.getString("billno"), Collections.singletonList(bill.getLong(field)));
			}
			return users;
		}
	}

	/** The event service plug-in a caller registers, handing in its parsers. */
	static class OrderReceivers extends SendMsgToNobody {
		OrderReceivers() {
			// The creator parser comes first and the buyer parser last, which decides each bill's
			// list in calculateUserIds below.
			setiParseEvtSources(Arrays.asList(new FieldParser("creator"), new FieldParser("buyer")));
		}
	}

	@Test
	public void receiversOfAnEventComeFromEveryParser() {
		ORM.clearAll();
		DynamicObject a = TestData.save("pur_order", "billno", "PO-1", "creator", 1L, "buyer", 2L);
		DynamicObject b = TestData.save("pur_order", "billno", "PO-2", "creator", 2L, "buyer", 3L);
		IEventServicePlugin plugin = new OrderReceivers();
		// The source lists both bill pks joined by a bare comma, which matches FieldParser's
		// split.
		KDBizEvent evt = new KDBizEvent("pur_order.audit.after", a.getPkValue() + "," + b.getPkValue());

		// PO-1 gives users 1 and 2, and PO-2 gives 2 and 3. The union is sorted before comparing
		// because its order is not fixed.
		List<Long> users = new ArrayList<>(plugin.calcUserIds(evt));
		Collections.sort(users);
		assertEquals(Arrays.asList(1L, 2L, 3L), users);
		// 同一业务标识以后一个解析器的结果为准
		Map<String, List<Long>> byBill = plugin.calculateUserIds(evt);
		assertEquals(Arrays.asList(2L), byBill.get("PO-1"));
		assertEquals(Arrays.asList(3L), byBill.get("PO-2"));
		// 事件服务直接创建的空事件分配器没有解析器，找不到收信人
		assertEquals(Collections.emptyList(), new SendMsgToNobody().calcUserIds(evt));
		assertEquals(Collections.emptyMap(), new SendMsgToNobody().calculateUserIds(evt));
	}
}
