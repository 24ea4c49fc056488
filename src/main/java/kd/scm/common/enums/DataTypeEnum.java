/*
 * Maps each data type to the string code stored for it; PURTYPE is stored as "1".
 */
package kd.scm.common.enums;

/**
 * 协同辅助资料(pbd_mallextdata)的数据类型
 */
public enum DataTypeEnum {

	/**
	 * 采购类型
	 */
	PURTYPE("1");

	private final String value;

	DataTypeEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
