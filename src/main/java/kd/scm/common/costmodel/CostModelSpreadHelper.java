/*
 * Drives a spreadsheet control on the client to display a cost model. createNewSpread gets the
 * model JSON and root nodes from PbdCostModelSpreadService, sends the compressed JSON, hides fixed
 * columns and builds the first row. It then applies header and leaf cell styles. Every step goes
 * through IClientViewProxy.invokeControlMethod with spreadKey, in the order issued. setStyle and
 * setCellStyle rely on the row and column numbers already set on the CostModelEntryInfo nodes.
 */
package kd.scm.common.costmodel;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;

/**
 * 成本模型Spread控件Helper
 * 
 *
 */
public class CostModelSpreadHelper {

	private String spreadKey;// Spread控件标识

	/**
	 * 构造函数，初始化spreadKey
	 * @param spreadKey Spread控件标识
	 */
	public CostModelSpreadHelper(String spreadKey) {
		this.spreadKey = spreadKey;
	}
	
	public String getSpreadKey() {
		return spreadKey;
	}

	public void setSpreadKey(String spreadKey) {
		this.spreadKey = spreadKey;
	}

	/**
	 * 空实现
	 */
	public static void showSpread() {
		
	}
	
	/**
	 * 创建Spread
	 * @param fview
	 *            视图
	 * @param dynamicObject 成本模型数据
	 */
	public void createNewSpread(IFormView fview, DynamicObject dynamicObject) {
		// A null model or missing spreadjson returns before any client call, leaving the control
		// untouched.
		if(dynamicObject==null)return;
		String strjson = null;

		Map<String, Object> map = PbdCostModelSpreadService.getSpreadModel(dynamicObject);// 生成模型
		if (map == null || map.get("spreadjson") == null) {
			return;
		}
		strjson = map.get("spreadjson").toString();
		if (strjson == null)
			return;

		List<CostModelEntryInfo> roots = (List<CostModelEntryInfo>) map.get("costModelEntryInfos");// 目录树

		// The JSON is compressed with ScmGZIPUtils, Base64-encoded and given a base64 prefix, and
		// setSpreadJson receives that one string.
		String ssjson = Base64.getEncoder().encodeToString(ScmGZIPUtils.compress(strjson));// 压缩并编码模型json
		ssjson = "base64" + ssjson;

		IClientViewProxy view = fview.getService(IClientViewProxy.class);
		//加载整个模型json
		view.invokeControlMethod(this.getSpreadKey(), "setSpreadJson", new Object[] { ssjson });
		
		// 模型最大深度
		int maxdepth = dynamicObject.getInt("maxdepth");
		//固定列数量
		int count = 1;
		// 固定列
		LinkedHashMap cusCols = PbdCostModelSpreadService.getcusCols();
		// Exactly three fixed columns including suppliername hide two columns from index 1; any
		// other set hides one, as hideColumn does.
		if (cusCols.size() == 3 && cusCols.keySet().contains("suppliername")) {
			count = 2;
		}
		// 隐藏列
		Map data = new HashMap(4);
		Map rangMap = new HashMap(4);
		rangMap.put("index", 1);
		rangMap.put("count", count);
		data.put("isUndo", true);
		data.put("data", new Object[] { rangMap });
		view.invokeControlMethod(this.getSpreadKey(), "hideColumn", new Object[] { data });
		
		// 生成首行
		PbdCostModelSpreadService.createFirstRow(view, this.getSpreadKey(),
				PbdCostModelSpreadService.getAllnodes(dynamicObject.getDynamicObjectCollection("treeentryentity"), maxdepth));//生成横向树
		//模型为空时不生成样式
		if(roots==null||roots.size()==0)return;
		// 自适应列宽
		Map parammap = new HashMap();
		parammap.put("c", new Object[] { -1 });
		view.invokeControlMethod(this.getSpreadKey(), "autoFitColumns", new Object[] { parammap });

		
		// Reuses the same parameter map as autoFitColumns.
		view.invokeControlMethod(this.getSpreadKey(), "autoFitRows", new Object[] { parammap });

		//设置成本模型样式
		setStyle(fview,dynamicObject,roots);
		
		// setCellStyle appends to and returns this list, so all leaf styles reach the client in a
		// single setCellStyle call.
		List<Map<String, Object>> dataList = new ArrayList<Map<String,Object>>();

		//单元格样式
		dataList = setCellStyle(fview,roots,dataList);
		Map cellStyleData = new HashMap();
		cellStyleData.put("data", dataList.toArray());
		view.invokeControlMethod(this.getSpreadKey(), "setCellStyle", new Object[] { cellStyleData });

	}
	
	/**
	 * 设置表头样式
	 * @param fview
	 * @param dynamicObject
	 */
	public void setStyle(IFormView fview,DynamicObject dynamicObject,List<CostModelEntryInfo> roots){
		//模型树最大深度
		int maxdeep = roots.get(0).getMaxdeep();
		//成本项目个数
		int leafCount = dynamicObject.getInt("leafcount");
		//样式字典
		Map<String, Object> dataMap = new HashMap<String, Object>(8);
		// Requires a non-empty roots list, since roots.get(0) supplies the depth; createNewSpread
		// checks this before calling. The header range starts at cell 0,0 and spans maxdeep rows
		// and leafcount plus two columns: with maxdeep 3 and leafcount 5 it covers rows 0 to 2 and
		// columns 0 to 6.
		Map<String, Object> rangeMap = new HashMap<String, Object>(8);
		rangeMap.put("r", 0);
		rangeMap.put("c", 0);
		rangeMap.put("rc", maxdeep);
		rangeMap.put("cc", leafCount+2);
		Map<String, Object> styleMap = new HashMap<String, Object>(8);
		//居中
		styleMap.put("va", 1);
		styleMap.put("ha", 1);
		//背景色
		styleMap.put("bkc", "#F2F2F2");
		//字体
		styleMap.put("font", "bold 12px Arial");
		//边框
		Map<String,Object> bls = new HashMap<>(8);
		bls.put("bls", new String[]{"thin"});
		styleMap.put("bl", bls);
		dataMap.put("range", new Map[] { rangeMap });
		dataMap.put("style", styleMap);
		
		Map paramdata = new HashMap();
		paramdata.put("data", new Object[] { dataMap });
		IClientViewProxy view = fview.getService(IClientViewProxy.class);
		//设置表头样式
		view.invokeControlMethod(this.getSpreadKey(), "setCellStyle", new Object[] { paramdata });
		//冻结表头
		Map<String, Object> frozenSheet = new HashMap<>(8);
		// The frozen row count equals the header depth, so the maxdeep rows styled above stay
		// fixed; one column is frozen as well.
		frozenSheet.put("r", maxdeep);
		frozenSheet.put("tr", 0);
		frozenSheet.put("c", 1);
		frozenSheet.put("tc", 0);
		frozenSheet.put("flc", "transparent");
		view.invokeControlMethod(this.getSpreadKey(), "frozenSheet",new Object[]{ frozenSheet });
	}
	
	
	/**
	 * 设置单元格样式
	 * @param fview
	 * @param roots
	 * @param dataList
	 * @return
	 */
	public List<Map<String, Object>> setCellStyle(IFormView fview,List<CostModelEntryInfo> roots, List<Map<String, Object>> dataList) {
		//视图代理
		IClientViewProxy view = fview.getService(IClientViewProxy.class);
		//递归生成单元格样式
		for (CostModelEntryInfo entryinfo : roots) {
            // 若为叶子节点
			if (entryinfo.isLeaf()) {
				// Each leaf gets its own 1x1 range at the node's stored row and column.
				Map<String, Object> dataMap = new HashMap<String, Object>(8);
				Map<String, Object> rangeMap = new HashMap<String, Object>(8);
				rangeMap.put("r", entryinfo.getRowindex());// 行
				rangeMap.put("c", entryinfo.getColindex());// 列
				rangeMap.put("rc", 1);// 行数量
				rangeMap.put("cc", 1);// 列数量
				Map<String, Object> styleMap = new HashMap<String, Object>(8);

				// 单元格背景色
				styleMap.put("bkc", "#FFFAE8");
				dataMap.put("range", new Map[] { rangeMap });
				dataMap.put("style", styleMap);
				// 合并样式
				dataList.add(dataMap);
			} else {
				// Non-leaf nodes add nothing themselves; recursion reaches their leaves
				// depth-first, appending to the same list in tree order.
				setCellStyle(fview, entryinfo.getChildren(), dataList);
			}
		}
		// Returns the list it was given, now extended, not a copy.
		return dataList;
	}
	
	/**
	 * 隐藏固定列
	 * @param fview
	 */
	public void hideColumn(IFormView fview) {
		// Hides one column from index 1, whereas createNewSpread may hide two.
		IClientViewProxy view = fview.getService(IClientViewProxy.class);
		// 隐藏固定列
		Map data = new HashMap(4);
		Map rangMap = new HashMap(4);
		rangMap.put("index", 1);
		rangMap.put("count", 1);
		data.put("isUndo", true);
		data.put("data", new Object[] { rangMap });
		view.invokeControlMethod(this.getSpreadKey(), "hideColumn", new Object[] { data });

	}
}
