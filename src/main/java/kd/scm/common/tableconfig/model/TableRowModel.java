/*
 * Table row holding a sequence number and a map from column key to cell value. The map is stored
 * and returned by reference, so changes made through getRow show up in this row.
 */
package kd.scm.common.tableconfig.model;

import java.util.Map;

/**
 * 表格行：序号与列标识到单元格值的映射
 */
public class TableRowModel {

	int seq;

	Map<String, Object> row;

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public Map<String, Object> getRow() {
		return row;
	}

	public void setRow(Map<String, Object> row) {
		this.row = row;
	}
}
