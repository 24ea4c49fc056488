/*
 * Groups a list of TableProModel entries under a name; both fields are null until set, and
 * getProList returns the stored list itself.
 */
package kd.scm.common.tableconfig.model;

import java.util.List;

public class TableSelectModel {

	String groupName;
	
	List<TableProModel> proList;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<TableProModel> getProList() {
		return proList;
	}

	public void setProList(List<TableProModel> proList) {
		this.proList = proList;
	}
	
}
