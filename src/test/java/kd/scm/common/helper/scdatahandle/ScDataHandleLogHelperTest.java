/*
 * Checks how `ScDataHandleLogHelper.fireInfoScDataLog` routes a log entry by its type and
 * fail-record id: failure logs go to a message queue, a retry updates its fail record and writes a
 * log built from it, and other entries are written straight to the log table.
 */
package kd.scm.common.helper.scdatahandle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mq.MQFactory;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.helper.scdatahandle.entity.ScDataHandleLogInfo;

public class ScDataHandleLogHelperTest {

	@Before
	public void clear() {
		ORM.clearAll();
	}

	/**
	 * Every field except the log type and fail-record id is fixed, so only those two choose the
	 * path.
	 */
	private static ScDataHandleLogInfo info(String logType, String failId) {
		ScDataHandleLogInfo info = new ScDataHandleLogInfo();
		info.setLogType(logType);
		info.setFailDataHandle(failId);
		info.setState("1");
		info.setUserName("admin");
		info.setEntityDesc("采购订单");
		info.setOperateDesc("审核");
		info.setConfig("cfg");
		info.setResult("ok");
		return info;
	}

	@Test
	public void failureLogGoesToTheQueue() {
		// Counting the queue first means messages published by earlier tests do not change the
		// check.
		int before = MQFactory.getPublished("scm", "scdatahandlelog_queue").size();
		ScDataHandleLogHelper.fireInfoScDataLog(info("faillog", null));
		List<Object> queued = MQFactory.getPublished("scm", "scdatahandlelog_queue");
		assertEquals(before + 1, queued.size());
		assertEquals("采购订单", ((ScDataHandleLogInfo) queued.get(before)).getEntityDesc());
		// A failure log is only queued; nothing is written to the log table.
		assertEquals(0, ORM.select("pbd_scdatahandlelog", null, null, -1).size());
	}

	@Test
	public void retryUpdatesTheFailRecordAndWritesItsLog() {
		DynamicObject fail = BusinessDataServiceHelper.newDynamicObject("pbd_scdatahandlefail");
		fail.set("state", "0");
		// Starting from state 0 and 2 retries, the retry should leave state 1 and 3 retries.
		fail.set("retry", 2);
		fail.set("logtype", "successlog");
		fail.set("entitydesc", "收货单");
		fail.set("operatedesc", "保存");
		fail.set("config", "stored cfg");
		SaveServiceHelper.save(new DynamicObject[] { fail });
		ScDataHandleLogHelper.fireInfoScDataLog(info("successlog", String.valueOf(fail.getPkValue())));

		DynamicObject updated = BusinessDataServiceHelper.loadSingle(fail.getPkValue(), "pbd_scdatahandlefail");
		assertEquals("1|3", updated.getString("state") + "|" + updated.getInt("retry"));
		DynamicObject log = ORM.select("pbd_scdatahandlelog", null, null, -1).get(0);
		// The description, operation name and config come from the stored fail record, not from
		// the info: its entity and operation texts are joined for the description. User and result
		// come from the info.
		assertEquals("收货单保存|保存|admin|stored cfg|ok", log.getString("opdesc") + "|" + log.getString("opname") + "|"
				+ log.getString("username") + "|" + log.getString("config") + "|" + log.getString("result"));

		// With another log type and no fail record, the description joins the info's own texts and
		// no config is stored.
		ScDataHandleLogHelper.fireInfoScDataLog(info("other", null));
		DynamicObject plain = ORM.select("pbd_scdatahandlelog", null, null, -1).get(1);
		assertEquals("采购订单审核", plain.getString("opdesc"));
		assertNull(plain.get("config"));
	}
}
