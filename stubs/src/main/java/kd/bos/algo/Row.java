// Stand-in for the platform's algo Row: one row of a DataSet.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;

public class Row {
	private final RowMeta meta;
	private final Object[] values;

	public Row(RowMeta meta, Object[] values) {
		this.meta = meta;
		this.values = values;
	}

	public Object get(String field) {
		return values[meta.getFieldIndex(field)];
	}

	public Object get(int index) {
		return values[index];
	}

	public String getString(String field) {
		Object v = get(field);
		return v == null ? null : v.toString();
	}

	public Long getLong(String field) {
		Object v = get(field);
		return v == null ? null : v instanceof Number ? ((Number) v).longValue() : Long.valueOf(v.toString());
	}

	public Integer getInteger(String field) {
		Object v = get(field);
		return v == null ? null : v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString());
	}

	public BigDecimal getBigDecimal(String field) {
		Object v = get(field);
		return v == null ? null : v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString());
	}

	public Boolean getBoolean(String field) {
		Object v = get(field);
		return v == null ? null : v instanceof Boolean ? (Boolean) v : "1".equals(v.toString()) || Boolean.parseBoolean(v.toString());
	}

	public Date getDate(String field) {
		return (Date) get(field);
	}
}
