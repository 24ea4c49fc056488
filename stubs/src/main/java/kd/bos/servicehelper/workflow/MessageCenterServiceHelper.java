// Stand-in for the platform's MessageCenterServiceHelper: the message centre keeps each message with the id it gives, so a run can read them back.
package kd.bos.servicehelper.workflow;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.orm.ORM;
import kd.bos.workflow.engine.msg.info.MessageInfo;

public class MessageCenterServiceHelper {
	private static final Map<Long, MessageInfo> SENT = new LinkedHashMap<>();

	public static synchronized Long sendMessage(MessageInfo info) {
		Long id = ORM.create().genLongId("wf_msg_message");
		SENT.put(id, info);
		return id;
	}

	/** Messages by the id they were given, oldest first. */
	public static synchronized Map<Long, MessageInfo> getSent() {
		return new LinkedHashMap<>(SENT);
	}

	public static synchronized void clearSent() {
		SENT.clear();
	}
}
