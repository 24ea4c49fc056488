// Stand-in for the platform's MultiBaseDataFilterValue: a filter value on a multi-select base-data field.
package kd.bos.orm.query;

public class MultiBaseDataFilterValue {
	private final String baseDataName;
	private final String joinProperty;
	private final Object value;

	public MultiBaseDataFilterValue(String baseDataName, String joinProperty, Object value) {
		this.baseDataName = baseDataName;
		this.joinProperty = joinProperty;
		this.value = value;
	}

	public String getBaseDataName() {
		return baseDataName;
	}

	public String getJoinProperty() {
		return joinProperty;
	}

	public Object getValue() {
		return value;
	}
}
