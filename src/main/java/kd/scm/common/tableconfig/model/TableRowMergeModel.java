/*
 * Mutable bean describing one merged block of cells by an id plus start and end rows and columns.
 * The class only stores these bounds and never checks that a start is not after its end.
 */
package kd.scm.common.tableconfig.model;

/**
 * 合并区域：列标识与起止行、起止列（从0开始）
 */
public class TableRowMergeModel {

	String id;

	int rowstart;

	/**
	 * All four bounds default to 0 when unset, which describes a single cell at the top left.
	 */
	int rowend;

	int columnstart;

	int columnend;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getRowstart() {
		return rowstart;
	}

	public void setRowstart(int rowstart) {
		this.rowstart = rowstart;
	}

	public int getRowend() {
		return rowend;
	}

	public void setRowend(int rowend) {
		this.rowend = rowend;
	}

	public int getColumnstart() {
		return columnstart;
	}

	public void setColumnstart(int columnstart) {
		this.columnstart = columnstart;
	}

	public int getColumnend() {
		return columnend;
	}

	public void setColumnend(int columnend) {
		this.columnend = columnend;
	}
}
