// Stand-in for the platform's SimpleFilterRow: one row of a filter condition (field, comparison, value).
package kd.bos.entity.filter;

public class SimpleFilterRow {
	private String fieldName;
	private String compareType;
	private Object value;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/** The comparison, as a QFilter operator ("=", "in", ">=", "like"...). */
	public String getCompareType() {
		return compareType;
	}

	public void setCompareType(String compareType) {
		this.compareType = compareType;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
