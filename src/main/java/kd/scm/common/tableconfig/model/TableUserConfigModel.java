/*
 * Holds a user's table settings read from a parameter map: filter lists per key, nested select
 * lists and an export flag that defaults to FALSE.
 */
package kd.scm.common.tableconfig.model;

import java.util.List;
import java.util.Map;

/**
 * 表格用户配置项model
 *
 */
public class TableUserConfigModel {

	Map<String, List<String>> filterMap;

	Map<String, Map<String, List<String>>> selectMap;
	
	Boolean isExport = Boolean.FALSE;

	/**
	 * A missing "filter" or "select" key leaves that map null, an "export" key with a null value
	 * sets the flag to null, and a non-Boolean export value throws ClassCastException.
	 */
	public TableUserConfigModel (Map<String, Object> params) {
		this.filterMap=(Map<String, List<String>>)params.get("filter");
		this.selectMap=(Map<String, Map<String, List<String>>>)params.get("select");
		if(params.containsKey("export")) {
			this.isExport = (Boolean)params.get("export");
		}
	}
	
	public Map<String, List<String>> getFilterMap() {
		return filterMap;
	}

	public void setFilterMap(Map<String, List<String>> filterMap) {
		this.filterMap = filterMap;
	}

	public Map<String, Map<String, List<String>>> getSelectMap() {
		return selectMap;
	}

	public void setSelectMap(Map<String, Map<String, List<String>>> selectMap) {
		this.selectMap = selectMap;
	}

	public Boolean getExport() {
		return isExport;
	}

	public void setExport(Boolean export) {
		isExport = export;
	}

}
