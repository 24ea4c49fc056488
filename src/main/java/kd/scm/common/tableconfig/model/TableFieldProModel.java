/*
 * Mutable bean describing one configurable table field: its key, labels, parameter type, format
 * and four boolean roles. The fields are package-private, so classes in the same package can read
 * them directly as well as through the accessors.
 */
package kd.scm.common.tableconfig.model;

/**
 * 表格配置字段：字段标识、名称、显示名、参数类型、格式（日期格式或小数位数）及所属方案
 */
public class TableFieldProModel {

	String field;

	String fieldName;

	String displayName;

	String paramType;

	/**
	 * Both the date pattern and the decimal count are stored as text, and nothing here checks the
	 * value against paramType.
	 */
	String format;

	boolean mergeField;

	boolean splitField;

	boolean sumField;

	boolean showField;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setParamType(String paramType) {
		this.paramType = paramType;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setMergeField(boolean mergeField) {
		this.mergeField = mergeField;
	}

	public void setSplitField(boolean splitField) {
		this.splitField = splitField;
	}

	public void setSumField(boolean sumField) {
		this.sumField = sumField;
	}

	public void setShowField(boolean showField) {
		this.showField = showField;
	}
}
