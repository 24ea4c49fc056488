/*
 * Each call returns a new sender. "eas" in any letter case gives IerpIscEasSend; any other value,
 * null included, gives IerpIscK3CloudSend.
 */
package kd.scm.common.isc.util;

/**
 * 按集成云连接的数据库类型获取发送器：eas 为EAS，其余为K3Cloud
 */
public class IscSendFactory {

	public static final String EAS = "eas";

	public IIscSend getIscSend(String databaseType) {
		if (EAS.equalsIgnoreCase(databaseType)) {
			return new IerpIscEasSend();
		}
		return new IerpIscK3CloudSend();
	}
}
