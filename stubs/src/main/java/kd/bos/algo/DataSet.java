// Stand-in for the platform's algo DataSet: rows in memory, read once like a cursor.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DataSet implements Iterable<Row>, Iterator<Row>, AutoCloseable {
	private final RowMeta rowMeta;
	private final List<Object[]> rows;
	private int next;

	public DataSet(RowMeta rowMeta, List<Object[]> rows) {
		this.rowMeta = rowMeta;
		this.rows = rows;
	}

	public RowMeta getRowMeta() {
		return rowMeta;
	}

	@Override
	public boolean hasNext() {
		return next < rows.size();
	}

	@Override
	public Row next() {
		return new Row(rowMeta, rows.get(next++));
	}

	@Override
	public Iterator<Row> iterator() {
		return this;
	}

	public DataSet copy() {
		return new DataSet(rowMeta, new ArrayList<>(rows.subList(next, rows.size())));
	}

	/** Counts the remaining rows with a value in the field, or its distinct values. */
	public int count(String field, boolean distinct) {
		int index = rowMeta.getFieldIndex(field);
		Set<Object> seen = new HashSet<>();
		int n = 0;
		while (hasNext()) {
			Object v = rows.get(next++)[index];
			if (v != null && (!distinct || seen.add(v))) {
				n++;
			}
		}
		return n;
	}

	@Override
	public void close() {
		next = rows.size();
	}
}
