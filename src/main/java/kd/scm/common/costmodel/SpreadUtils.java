/*
 * Helpers for the spreadsheet control that tag, lock, hide or unhide cell ranges and decode the
 * sheet's compressed JSON. Each command method builds a map payload and passes it as the single
 * argument of invokeControlMethod for the given control key.
 */
package kd.scm.common.costmodel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.form.IClientViewProxy;

public class SpreadUtils {
	/**
	 * The range covers exactly one cell at row and col; the tag flags, position, red colour and
	 * 4x4 size are sent as they are.
	 */
	public static void setRequid(String spreadKey,IClientViewProxy view,int row,int col) {
		Map data = new HashMap<>();
		Map range = new HashMap<>();
		range.put("r", row);
		range.put("c", col);
		range.put("rc", 1);// 表示1行
		range.put("cc", 1); // 表示1列
		data.put("range",new Map[] {range});
		data.put("st", true);
		data.put("pos", new int []{1});
		data.put("bc","red");
		data.put("height",4);
		data.put("width",4);
		view.invokeControlMethod(spreadKey, "setCellTag", new Object[] {data});
	}
	/**
	 * @param spreadKey 电子表标识
	 * @param view 视图代理
	 * @param rowstart 开始行
	 * @param colStart 开始列
	 * @param rowCount 选择行
	 * @param colCount 选择列
	 * @param islock 是否锁定
	 */
	public static void setCellLock(String spreadKey,IClientViewProxy view,int rowstart,int colStart, int rowCount,int colCount,boolean islock) {
		// A single selection of rowCount rows by colCount columns from the start cell is sent to
		// lockCell.
		Map data = new HashMap(2);
		Map selection = new HashMap(8);
		selection.put("r", rowstart);
		selection.put("c", colStart);
		selection.put("rc", rowCount);// 行数
		selection.put("cc", colCount); // 列数
		data.put("selections", new Map[] { selection });
		view.invokeControlMethod(spreadKey, "lockCell", new Object[] { data });
	}
	
	/**
	 * @param spreadJson 电子表格返回的带前缀的压缩json字符串
	 * @return JSONObject 解压后的json对象
	 */
	public static JSONObject toJsonObject(String spreadJson) {
		// An ordered JSONObject keeps key order, so getTableData's first sheet is stable. Null
		// input gives an empty object, not null.
		JSONObject object = new JSONObject(true);
		if (spreadJson == null) {
			return object;
		}
		// 去掉前6个前缀字符
		spreadJson = spreadJson.substring(6);
		// After the 6-character prefix is dropped, the rest is Base64-decoded, gunzipped and read
		// as a string in the platform default charset.
		String ssjson =new String(ScmGZIPUtils.uncompress(Base64.getDecoder().decode(spreadJson))); 
		LinkedHashMap<String,Object> orderedJsonObject = JSON.parseObject(ssjson, LinkedHashMap.class, Feature.OrderedField);
		object.putAll(orderedJsonObject);
		return object;
	}
	
	/**
	 * Hides count columns starting at index; isUndo is passed to the control unchanged.
	 */
	public static void hideColumn(String spreadKey,IClientViewProxy view,int index,int count,boolean isUndo) {
		Map data = new HashMap(4);
		Map rangMap = new HashMap(4);
		rangMap.put("index", index);
		rangMap.put("count", count);
		data.put("isUndo", isUndo);
		data.put("data", new Object[] { rangMap});
		view.invokeControlMethod(spreadKey, "hideColumn", new Object[] { data });
	}
	public static void unhideColumn(String spreadKey,IClientViewProxy view,int index,int count,boolean isUndo) {
		Map data = new HashMap(4);
		Map rangMap = new HashMap(4);
		rangMap.put("index", index);
		rangMap.put("count", count);
		data.put("isUndo", isUndo);
		data.put("data", new Object[] { rangMap});
		view.invokeControlMethod(spreadKey, "unhideColumn", new Object[] { data });
	}
	

	
}
