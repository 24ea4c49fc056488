/*
 * One option in a select or filter list: a value, its display label and a focus flag that defaults
 * to false.
 */
package kd.scm.common.tableconfig.model;

/**
 * 筛选/选择项：值、名称、是否选中
 */
public class TableProModel {

	String val;

	String name;

	boolean isfocus;

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The getter name follows the bean pattern for a boolean field named isfocus.
	 */
	public boolean isIsfocus() {
		return isfocus;
	}

	public void setIsfocus(boolean isfocus) {
		this.isfocus = isfocus;
	}
}
