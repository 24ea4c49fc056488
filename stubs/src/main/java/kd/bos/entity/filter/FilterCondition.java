// Stand-in for the platform's FilterCondition: a stored filter, as rows {fieldName, compareType (a QCP operator), value} that all must hold.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterCondition {
	private List<Map<String, Object>> filterRow = new ArrayList<>();

	public List<Map<String, Object>> getFilterRow() {
		return filterRow;
	}

	public void setFilterRow(List<Map<String, Object>> filterRow) {
		this.filterRow = filterRow;
	}
}
