/*
 * Keeps the three arguments for ResManager.loadKDString and makes the call only when loadKDString
 * is invoked. The text is therefore resolved on each request, not once when an enum constant is
 * built.
 */
package kd.scm.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 枚举多语言桥接：保存默认文本和资源标识，取值时按当前语言加载
 */
public class MultiLangEnumBridge {

	private final String defaultText;
	private final String resourceId;
	private final String systemType;

	public MultiLangEnumBridge(String defaultText, String resourceId, String systemType) {
		this.defaultText = defaultText;
		this.resourceId = resourceId;
		this.systemType = systemType;
	}

	public String loadKDString() {
		return ResManager.loadKDString(defaultText, resourceId, systemType);
	}
}
