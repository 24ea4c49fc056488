/*
 * Mutable bean describing one grouping of table data and whether that grouping feeds a filter box.
 */
package kd.scm.common.tableconfig.model;

/**
 * 表格分组：分组类型（1行分组/2列分组）、分组字段、名称字段、是否筛选及筛选框名称
 */
public class TableGroupModel {

	/**
	 * Stored as text; only "1" and "2" are described, and nothing here rejects any other value.
	 */
	String groupType;

	String groupKey;

	String groupName;

	/**
	 * The accessors keep this spelling, as isFillter and setFillter.
	 */
	boolean fillter;

	String filterName;

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public String getGroupKey() {
		return groupKey;
	}

	public void setGroupKey(String groupKey) {
		this.groupKey = groupKey;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public boolean isFillter() {
		return fillter;
	}

	public void setFillter(boolean fillter) {
		this.fillter = fillter;
	}

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}
}
