// Stand-in for the SDK's ScmSpreadBook: the sheets of a workbook, written as the spreadsheet control's JSON.
package kd.sdk.scm.pbd.spread.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

public class ScmSpreadBook {
	private final List<ScmSpreadSheet> sheets = new ArrayList<>();

	public void addSheet(ScmSpreadSheet sheet) {
		sheets.add(sheet);
	}

	/** {"sheetCount":n,"sheets":{name:{...}}}, sheets in the order added. */
	public String toJSon() {
		Map<String, Object> sheetMap = new LinkedHashMap<>();
		for (ScmSpreadSheet sheet : sheets) {
			sheetMap.put(sheet.sheetName, sheet.toMap());
		}
		Map<String, Object> book = new LinkedHashMap<>();
		book.put("sheetCount", sheets.size());
		book.put("sheets", sheetMap);
		return JSON.toJSONString(book);
	}
}
