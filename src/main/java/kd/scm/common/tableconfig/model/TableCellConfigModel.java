/*
 * Mutable holder addressing one table cell by column key and row index, which default to null and
 * 0 until set.
 */
package kd.scm.common.tableconfig.model;

/**
 * 单元格配置：显示图标的单元格所在列标识与行索引
 */
public class TableCellConfigModel {

	String columnKey;

	int rowIndex;

	public String getColumnKey() {
		return columnKey;
	}

	public void setColumnKey(String columnKey) {
		this.columnKey = columnKey;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}
}
