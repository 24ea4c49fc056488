/*
 * Mutable holder for one highlighted row's zero-based index, which defaults to 0, the first row.
 */
package kd.scm.common.tableconfig.model;

/**
 * 高亮行：行索引（从0开始）
 */
public class TableHighlightModel {

	int rowIndex;

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}
}
