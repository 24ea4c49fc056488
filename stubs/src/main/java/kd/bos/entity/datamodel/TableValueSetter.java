// Stand-in for the platform's TableValueSetter: values for entry rows, by field and row index.
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;

public class TableValueSetter {
	private final Map<String, Map<Integer, Object>> values = new HashMap<>();

	public void set(String fieldName, Object value, int rowIndex) {
		values.computeIfAbsent(fieldName, k -> new HashMap<>()).put(rowIndex, value);
	}

	/** The value set for a field on a row, or null (what the model reads when it creates the rows). */
	public Object get(String fieldName, int rowIndex) {
		Map<Integer, Object> rows = values.get(fieldName);
		return rows == null ? null : rows.get(rowIndex);
	}
}
