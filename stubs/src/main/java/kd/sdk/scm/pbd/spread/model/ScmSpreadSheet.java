// Stand-in for the SDK's ScmSpreadSheet: a named sheet of cells by row and column.
package kd.sdk.scm.pbd.spread.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ScmSpreadSheet {
	String sheetName;
	int columnCount;
	final TreeMap<Integer, TreeMap<Integer, Cell>> cells = new TreeMap<>();

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	public void addColumns(int count) {
		columnCount += count;
	}

	/** The cell at (row, col), made when first asked for. */
	public Cell getCell(int row, int col) {
		return cells.computeIfAbsent(row, r -> new TreeMap<>()).computeIfAbsent(col, c -> new Cell());
	}

	/** The sheet as the spreadsheet control's JSON: rowCount, columnCount, data.dataTable{row{col{value}}}, spans. */
	Map<String, Object> toMap() {
		Map<String, Object> dataTable = new LinkedHashMap<>();
		List<Map<String, Object>> spans = new ArrayList<>();
		for (Map.Entry<Integer, TreeMap<Integer, Cell>> row : cells.entrySet()) {
			Map<String, Object> rowMap = new LinkedHashMap<>();
			for (Map.Entry<Integer, Cell> col : row.getValue().entrySet()) {
				Map<String, Object> cellMap = new LinkedHashMap<>();
				cellMap.put("value", col.getValue().value);
				rowMap.put(String.valueOf(col.getKey()), cellMap);
				SpanInfo span = col.getValue().spanInfo;
				if (span != null) {
					Map<String, Object> spanMap = new LinkedHashMap<>();
					spanMap.put("row", span.row);
					spanMap.put("col", span.col);
					spanMap.put("rowCount", span.rowCount);
					spanMap.put("colCount", span.colCount);
					spans.add(spanMap);
				}
			}
			dataTable.put(String.valueOf(row.getKey()), rowMap);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("dataTable", dataTable);
		Map<String, Object> sheet = new LinkedHashMap<>();
		sheet.put("name", sheetName);
		sheet.put("rowCount", cells.isEmpty() ? 0 : cells.lastKey() + 1);
		sheet.put("columnCount", columnCount);
		sheet.put("data", data);
		sheet.put("spans", spans);
		return sheet;
	}
}
