// Stand-in for the platform's OpenStyle: where and how a form opens.
package kd.bos.form;

import java.util.Map;

public class OpenStyle {
	private ShowType showType = ShowType.Modal;
	private String targetKey;
	private Map<String, String> custParam;

	public ShowType getShowType() {
		return showType;
	}

	public void setShowType(ShowType showType) {
		this.showType = showType;
	}

	public String getTargetKey() {
		return targetKey;
	}

	public void setTargetKey(String targetKey) {
		this.targetKey = targetKey;
	}

	public void setCustParam(Map<String, String> custParam) {
		this.custParam = custParam;
	}
}
