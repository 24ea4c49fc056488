/*
 * Checks which MessageUtil sends reach the captured outboxes of MessageServiceHelper and
 * MessageCenterServiceHelper, and what each message carries. The outboxes are cleared first
 * because the asserts index into them by position. A system parameter saved midway then shows
 * which sends obey the old-message switch.
 */
package kd.scm.common.util;

import kd.scm.common.TestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.message.api.EmailInfo;
import kd.bos.message.api.YzjMessageInfo;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.message.MessageServiceHelper;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;

public class MessageUtilTest {

	@Test
	public void messagesAreSentUnlessOldMessagesAreSwitchedOff() {
		ORM.clearAll();
		MessageUtil.release();
		MessageServiceHelper.clearSent();
		MessageCenterServiceHelper.clearSent();
		DynamicObject org = TestData.save("bos_org", "name", "采购一部");
		DynamicObject order = BusinessDataServiceHelper.newDynamicObject("pur_order");
		order.set("billno", "PO-1");
		order.set("org", org.getPkValue());

		// The Yzj text is built from the org name, the bill type name and the billno of the order;
		// the receiver string "7" becomes the Long 7.
		MessageUtil.sendYzjMessage(MessageUtil.buildYzjMessage(order, "pur_order"), "7");
		Map<String, Object> param = new HashMap<>();
		// The duplicate 5 is dropped from the message centre's user list, and first-seen order is
		// kept.
		param.put("receiveUserIds", Arrays.asList(5L, 6L, 5L));
		param.put("pkId", 12L);
		param.put("entityNumber", "pur_order");
		param.put("title", "t");
		param.put("content", "c");
		param.put("formId", "pur_order");
		// urlParams names the entries of param that are appended to the client URL as query
		// parameters, in list order.
		param.put("urlParams", Arrays.asList("formId", "pkId"));
		MessageUtil.sendMessage(param, true);
		MessageUtil.sendEmail(Arrays.asList("a@b.c"), "body", "subject");

		List<Object> sent = MessageServiceHelper.getSent();
		YzjMessageInfo yzj = (YzjMessageInfo) sent.get(0);
		assertEquals("您已收到采购一部的采购订单“PO-1”，请您及时处理。", yzj.getContent());
		assertEquals(Arrays.asList(7L), yzj.getReceiverList());
		assertEquals("subject", ((EmailInfo) sent.get(1)).getTitle());
		MessageInfo centre = MessageCenterServiceHelper.getSent().values().iterator().next();
		assertEquals(Arrays.asList(5L, 6L), centre.getUserIds());
		assertEquals(RequestContext.get().getClientUrl() + "?formId=pur_order&pkId=12", centre.getContentUrl());

		// 关闭旧消息参数后只剩不受参数控制的 *NoConfig 发送
		TestData.save("bos_sysparameter", "appid", "eae607fb000143ac", "org", 1L, "paramkey", "issendoldmsg",
				"paramvalue", "false");
		MessageUtil.sendSms(Arrays.asList("13800000000"), "x");
		MessageUtil.sendMsg("t", "c", Arrays.asList(5L));
		MessageUtil.sendSmsNoConfig("pur_order", Arrays.asList("13800000000"), "x", null);
		// sendSms and sendMsg add nothing here: the service outbox still holds the two earlier
		// messages, and the centre gains only the NoConfig SMS as its second message.
		assertEquals(2, MessageServiceHelper.getSent().size());
		assertEquals(2, MessageCenterServiceHelper.getSent().size());
		MessageInfo sms = (MessageInfo) MessageCenterServiceHelper.getSent().values().toArray()[1];
		// The SMS goes through the message centre with notify type sms and the numbers in its
		// phone param.
		assertEquals("sms", sms.getNotifyType());
		assertTrue(sms.getParams().get("phone").toString().contains("13800000000"));
	}
}
