/*
 * Filter box model that inherits its group name and options from TableSelectModel and adds only
 * the field code.
 */
package kd.scm.common.tableconfig.model;

/**
 * 筛选框：分组名与选项列表（见TableSelectModel），加上筛选字段编码
 */
public class TableFilterModel extends TableSelectModel {

	String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
