// Stand-in for the SDK's spread SpanInfo: a merged block starting at (row, col), rowCount rows by colCount columns.
package kd.sdk.scm.pbd.spread.model;

public class SpanInfo {
	final int rowCount;
	final int colCount;
	int row;
	int col;

	public SpanInfo(int rowCount, int colCount) {
		this.rowCount = rowCount;
		this.colCount = colCount;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public void setCol(int col) {
		this.col = col;
	}
}
