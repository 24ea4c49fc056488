// Stand-in for the platform's MessageServiceHelper: keeps each Yunzhijia message, SMS and e-mail sent, in order, so a run can read them back.
package kd.bos.servicehelper.message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.message.api.EmailInfo;
import kd.bos.message.api.ShortMessageInfo;
import kd.bos.message.api.YzjMessageInfo;

public class MessageServiceHelper {
	private static final List<Object> SENT = new CopyOnWriteArrayList<>();

	/**
	 * Messages are only recorded here; the platform's helper delivers them.
	 */
	public static void sendYzjMessage(YzjMessageInfo info) {
		SENT.add(info);
	}

	public static void sendShortMessage(ShortMessageInfo info) {
		SENT.add(info);
	}

	public static void sendEmail(EmailInfo info) {
		SENT.add(info);
	}

	/** What was sent since the start (or the last clear), oldest first. */
	public static List<Object> getSent() {
		return new ArrayList<>(SENT);
	}

	public static void clearSent() {
		SENT.clear();
	}
}
