/*
 * Turns a cost-quotation spreadsheet into cost quotation bills and then prices them.
 * saveCostquobill decodes the sheet through getTableData and reads each data row below the header
 * rows. It reuses a bill already saved under the row's ID cell, or creates a new one, and fills it
 * through createCostquobill. That method copies header fields from a placeholder quote and maps
 * leaf cost items to cells. processData then runs the cost model over those bills: it checks
 * required inputs, coerces numeric items, calls value plug-ins, evaluates formulas and converts
 * amounts through two exchange rates.
 */
package kd.scm.common.costmodel;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.botp.CRFormula;
import kd.bos.exception.KDBizException;
import kd.bos.formula.FormulaEngine;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.common.util.DateUtil;
import kd.scm.common.util.DynamicObjectUtil;
import kd.scm.common.util.cal.Cal4MultCurrencyObj;
import kd.sdk.scm.pbd.info.PbdCostModelPlugInValueInfo;
import kd.sdk.scm.pbd.service.IPbdCostModelPlugInValue;

public class PbdSupCostQuotationService {
	private final static Log log = LogFactory.getLog(PbdSupCostQuotationService.class);
	/**
	 * @param quoentryMap 报价单分录map
	 * @param costmodelid 成本模型id
	 * @param model 占位报价单实体
	 * @param istestcal 是否试算
	 */
	public static List<DynamicObject> saveCostquobill(String spreadJson,Map<String,Map> quoentryMap, Long costmodelid,
			Object quobillidobj,DynamicObject model,boolean  istestcal) {
		Set<String> srcentryidset = new HashSet<>();
		List<DynamicObject> list = new ArrayList<>(64);
		DynamicObject costmodel = null;
		// A null or zero model id leaves costmodel null, so the method returns an empty list.
		if (costmodelid != null && costmodelid.longValue() != 0) {
			costmodel = BusinessDataServiceHelper.loadSingleFromCache(costmodelid, "pbd_costmodel");
		}
		if (costmodel == null) {
			return list;
		}
		// The custom columns sit in front of the leaf cost-item columns in each row, so their
		// count gives the offset of the first leaf cell.
		Map<String, Object> cusCols  = PbdCostModelSpreadService.getcusCols();
		// maxdepth is the number of header rows, so it is also the row key of the first data row.
		int maxdeep = costmodel.getInt("maxdepth");
		JSONObject dataTable = getTableData(spreadJson);
		if(dataTable == null){
			return list;
		}
		DynamicObject[] loadcol = null;
		// Bills already saved for this quote bill are keyed by quobillentryid, so a row whose ID
		// cell matches one updates it instead of creating a new bill; with duplicate ids the later
		// bill wins.
		if (quobillidobj != null) {
			loadcol = loadDynamicObjectCollection(quobillidobj.toString());
		}
		Map<String, DynamicObject> quobillMap = new HashMap<>(64);
		if(loadcol != null){
			for(DynamicObject bill:loadcol){
				quobillMap.put(bill.getString("quobillentryid"), bill);
			}
		}
		// 数据从第maxdeep行开始，前面的行是表头分组信息
		// 1 记录成本模型总列数
		int rowCellCount = cusCols.size() + costmodel.getInt("leafcount");
		// 2 取表头下的第一行数据的列数，如果为空用成本模型的列数
		JSONObject rowCell = (JSONObject) dataTable.get(maxdeep+"");
		// The first data row's real width overrides the model's width, e.g. 3 custom columns + 10
		// leaves = 13, but a first row of 12 cells makes it 12.
		if (rowCell != null) {
			rowCellCount = rowCell.size();
		}
		// Row keys are decimal strings. Rows before maxdeep hold header groups, and reading stops
		// after the largest row key, so rows after a blank (omitted) row are read too.
		int rowCount = dataTable.keySet().stream().mapToInt(Integer::parseInt).max().orElse(-1) + 1;
		for(int i=maxdeep; i< rowCount;i++){
			JSONObject rowCells = (JSONObject) dataTable.get(i + "");
			DynamicObject quobill = null;
			// 这里的rowCells是一整行数据
			if(rowCells == null || rowCells.get("1")== null){
				// A row with no cell in column 1 is skipped outright, even in a trial calculation.
				continue;
			}
			JSONObject billjson = (JSONObject) rowCells.get("1");
			//如果ID列不为空，判断是否存在，存在会更新，不存在新增
			if(billjson== null || billjson.get("value")== null){
				//非试算时跳过
				if(!istestcal) {
					// In a trial calculation a row with a blank ID still yields a new, unsaved
					// bill, so every row can be computed.
					continue;
				}
			}else {
				srcentryidset.add(billjson.get("value").toString());
				if(quobillMap.get(billjson.get("value").toString()) != null){
					quobill= quobillMap.get(billjson.get("value").toString());
				}
			}
			if(quobill == null){
				quobill =BusinessDataServiceHelper.newDynamicObject("pbd_costquobill");
			}
			Map<String, Object> param = null;
			if(billjson != null) {
				// param stays null when quoentryMap is absent (the five-argument overload passes
				// null), and then no currency or rate fields are copied.
				if(billjson.get("value")!= null && quoentryMap != null) {
					param = quoentryMap.get(billjson.get("value").toString());
				}
			}
			// Every row uses the first data row's width, so all rows read their leaf values from
			// the same column offset.
			DynamicObject bill = createCostquobill(quobill,model, costmodel, cusCols, rowCells,param,rowCellCount);
			list.add(bill);
		}
		return list;
	}

	/**
	 * @param spreadJson 电子表格返回的带前缀的压缩json字符串
	 * @return dataTable json
	 */
	public static JSONObject getTableData(String spreadJson) {
		JSONObject object = SpreadUtils.toJsonObject(spreadJson);
		if (object == null) {
			return null;
		}
		JSONObject sheets = (JSONObject) object.get("sheets");
		// Only the first sheet is read; toJsonObject keeps field order, so this is the first sheet
		// as written in the JSON.
		Map.Entry<String, Object> entry = sheets.entrySet().iterator().next();
		JSONObject sheet = (JSONObject) entry.getValue();
		JSONObject data = (JSONObject) sheet.get("data");
		// dataTable maps row-index strings to rows, and each row maps column-index strings to
		// cells that hold a "value".
		JSONObject dataTable = (JSONObject) data.get("dataTable");
		return dataTable;
	}

	/**
	 * Returns the number of custom columns actually present. If the first data row is wider than
	 * leafcount and does not equal leafcount plus the known custom columns, the surplus is used
	 * instead, e.g. leafcount 10, 3 known, 12 cells gives 2. A row of 10 cells or fewer keeps 3.
	 */
	public static int getCusColsCount(String json, int maxdeep, int leafcount,
			LinkedHashMap<String, Object> cusCols) {
		int cusColscount = cusCols.size();
		JSONObject dataTable = getTableData(json);
		if(dataTable == null){
			return cusColscount;
		}
		JSONObject rowCells = (JSONObject) dataTable.get(maxdeep+"");
		if(rowCells != null){
			int colCount = rowCells.size();
			if(colCount>leafcount){
				if(leafcount+cusColscount != colCount){
					cusColscount = colCount-leafcount;
				}
			}
		}
		return cusColscount;
	}
	
	/**
	 * Overload without quote-entry parameters, so the bills get no currency, rate or quotation
	 * fields from it.
	 */
	public static List<DynamicObject> saveCostquobill(String spreadJson, Long costmodelid, Object quobillidobj,
			DynamicObject model,boolean  istestcal) {
		return saveCostquobill(spreadJson,null, costmodelid, quobillidobj, model,istestcal);

	}

	/**
	 * Loads every cost quote bill under the given quote bill id, with header fields and tree-entry
	 * fields, so existing entries can be rebuilt.
	 */
	private static DynamicObject[] loadDynamicObjectCollection(String quobillid) {
		QFilter filter = new QFilter("quobillid", "=", quobillid);
		String selectFields = "";
		selectFields = DynamicObjectUtil.getSelectfields("pbd_costquobill", false);
		selectFields = DynamicObjectUtil.getEntrySelectfields(selectFields,"pbd_costquobill","treeentryentity", false);
		DynamicObject[] col = BusinessDataServiceHelper.load("pbd_costquobill", selectFields, new QFilter[] { filter });
		return col;
	}
	
	/**
	 * Overload that takes the row's own cell count as its width.
	 */
	public static DynamicObject createCostquobill(DynamicObject bill, DynamicObject model,DynamicObject costModel,Map cusCols,JSONObject rowCells,Map param) {
		return createCostquobill(bill, model, costModel, cusCols, rowCells, param, rowCells.size());
	}

	/**
	 * @param bill 成本报价单实体
	 * @param model 占位报价单实体
	 * @param costModel  成本模型实体
	 * @param cusCols  自定义列
	 * @param rowCells 一行单元格数据
	 * @param param 报价分录参数
	 * @param rowcellCount 行的列数
	 */
	public static DynamicObject createCostquobill(DynamicObject bill, DynamicObject model,DynamicObject costModel,Map cusCols,JSONObject rowCells,Map param,int rowcellCount) {
		// 1.设置主信息
		bill.set("costmodel", costModel);
		// Header fields are set only when a placeholder quote is given; creator, create time and
		// status "A" are rewritten on every call, even for reused bills.
		if (model != null) {
			// 占位报价单引用报价单，字段一样
			bill.set("org_id", model.get("org_id")); // 组织ID
			bill.set("supplier", model.getDynamicObject("supplier"));// 供应商
			bill.set("turns", model.getInt("turns")); // 轮次
			bill.set("srcbillno", model.getString("srcbillno")); // 源单编号
			bill.set("srcbillid", model.getString("srcbillid")); // 源单ID
			bill.set("billstatus", "A");
			bill.set("creator_id", RequestContext.get().getCurrUserId());
			bill.set("createtime", TimeServiceHelper.now());
			bill.set("quobillid", model.get("quobillid"));

			// Entry parameters are applied only when the row has an ID cell, and each field only
			// when non-null, so a reused bill keeps any value the map lacks.
			JSONObject billjson = (JSONObject) rowCells.get("1");
			if (billjson != null) {
				if(param != null) {
					bill.set("srcbillentryid", param.get("srcentryid"));// 源单行ID
					bill.set("quobillentryid", param.get("entryid"));// 报价行ID
					// 币别、供应商、本位币、报价币别、汇率类型、汇率、业务汇率、报价、业务报价、汇率日期
					if(param.get("currid")!= null) {
						bill.set("curr_id", param.get("currid"));
					}
					if(param.get("supplier")!= null) {
						bill.set("supplier_id", param.get("supplier"));
					}
					if(param.get("loccurrid")!= null) {
						bill.set("loccurr_id", param.get("loccurrid"));
					}
					if(param.get("quotecurrid")!= null) {
						bill.set("quotecurr_id", param.get("quotecurrid"));
					}
					if(param.get("exchtypeid")!= null) {
						bill.set("exchtype_id", param.get("exchtypeid"));
					}
					if(param.get("locexchrate")!= null) {
						// locexchrate fills exchrate and exchrate fills exrate; processData uses
						// exrate for the entry-currency step and exchrate for the local-currency
						// step.
						bill.set("exchrate", param.get("locexchrate"));
					}
					if(param.get("exchrate")!= null) {
						bill.set("exrate", param.get("exchrate"));
					}
					if(param.get("quotation")!= null) {
						bill.set("quotation", param.get("quotation"));
					}
					if(param.get("entryquotation")!= null) {
						bill.set("entryquotation", param.get("entryquotation"));
					}
					if(param.get("exratedate")!= null) {
						bill.set("exratedate", DateUtil.string2date( param.get("exratedate").toString(),"yyyy-MM-dd HH:mm:ss"));
					}
				}
			}
			bill.set("srcbilltype",model.getString("srcbilltype"));// 源单类型


		}
		DynamicObjectCollection costentrys = costModel.getDynamicObjectCollection("treeentryentity");
		// 2.设置分录信息
		DynamicObjectCollection entrys = bill.getDynamicObjectCollection("treeentryentity");
		// Entries are cleared and rebuilt from the model each time, so their order and count
		// always follow the model's tree entries.
		entrys.clear();
		// i is the column of the first leaf cell. If the row cannot hold both the custom and leaf
		// columns, the leaves are aligned to its right end, e.g. leafcount 10, 3 custom columns,
		// width 12 starts i at 2 and reads columns 2 to 11.
		int i = cusCols.size();
		if(costModel.getInt("leafcount")+cusCols.size()>rowcellCount){
			i = rowcellCount-costModel.getInt("leafcount");
		}
		for (DynamicObject costentry : costentrys) {
			DynamicObject entry = entrys.addNew();
			// 成本项目 ，key,分录id，序号，是否末级科目
			createCostquoEntry(costentry, cusCols, entry, rowCells);
			// Only leaf items consume a column, in model order; parent items get no value.
			if(costentry.getBoolean("isleaf")) {
				JSONObject json = (JSONObject)rowCells.get(i+"");
				// A missing cell leaves the value unset but still advances i, so later leaves stay
				// aligned.
				if(json != null) {
					entry.set("value", json.get("value"));
				}
				i++;
			}
		}
		return bill;
	}

	/**
	 * costitementryid links each quote entry back to its model entry; processData writes its
	 * results back through that id.
	 */
	public static void createCostquoEntry(DynamicObject costentry, Map cusCols, DynamicObject entry,
			JSONObject rowCells) {
		// 成本项目 ，key,分录id，序号，是否末级科目
		entry.set("costitem", costentry.get("costitem"));
		entry.set("key", costentry.get("key"));
		entry.set("costitementryid", costentry.get("id"));
		entry.set("serialnumber", costentry.get("serialnumber"));
		entry.set("isleaf", costentry.get("isleaf"));
	}
	
	/**
	 * 计算引擎入口
	 * @param dataEntities
	 * @return
	 */
	public static DynamicObject[] processData(DynamicObject[] dataEntities){
		// Returns an empty array, or one whose first element is null, unchanged. The cost model is
		// taken from the first bill only and is applied to all bills.
		if(dataEntities.length == 0 || dataEntities[0] == null){
			return dataEntities;
		}
		DynamicObject costmodel = dataEntities[0].getDynamicObject("costmodel");
		if(costmodel != null){
			costmodel = BusinessDataServiceHelper.loadSingleFromCache(costmodel.getPkValue(), "pbd_costmodel");
		}
		if(costmodel == null){
			throw new KDBizException(ResManager.loadKDString("成本结构模型为空。","PbdCostquoBillSaveOp_0", "scm-pbd-opplugin", new Object[0]));
		}
		DynamicObjectCollection costmodelentrys = costmodel.getDynamicObjectCollection("treeentryentity");
		if(costmodelentrys == null){
			throw new KDBizException(ResManager.loadKDString("成本结构模型分录设置错误。","PbdCostquoBillSaveOp_1", "scm-pbd-opplugin", new Object[0]));
		}
		Cal4MultCurrencyObj iCal = new Cal4MultCurrencyObj();
		for(DynamicObject info: dataEntities){
			BigDecimal price = BigDecimal.ZERO;
			BigDecimal locprice = BigDecimal.ZERO;//本位币价
			BigDecimal curprice = BigDecimal.ZERO;//币别价格
			// The value, plug-in, local and currency maps are keyed by model entry id for the
			// write-back. keyValueMap is keyed by item key and serves as the formula variables.
			Map newquoBillValueMap = new HashMap(64);
			Map<String,Object> keyValueMap = new HashMap(64);
			Map<Object,Object> keyLocValueMap = new HashMap(64);
			Map<Object,Object> keycurValueMap = new HashMap(64);
			DynamicObjectCollection quoBillentrys = info.getDynamicObjectCollection("treeentryentity");
			Map classValueMap = new HashMap(64);
			// If two entries share a key, the later entry's value wins.
			for(DynamicObject entry:quoBillentrys){
				keyValueMap.put(entry.getString("key"), entry.get("value"));
			}
			// First pass: checks required inputs, coerces numbers and fetches plug-in values, so
			// every input is ready before any formula runs.
			for(DynamicObject costentry: costmodelentrys){
				if(!costentry.getBoolean("isleaf")){
					continue;
				}
				String supplierrequire =  costentry.getString("supplierrequire");
				String valueclas = costentry.getString("valueclas");
				String itemtype = costentry.getString("itemtype");
				DynamicObject costitem = costentry.getDynamicObject("costitem");
				String costitemname = "";
				if(costitem != null) {
					 costitemname = costitem.getString("name");
				}
				//供应商必录且不存在取值插件
				if("2".equals(supplierrequire)&&StringUtils.isEmpty(valueclas)&&!"9".equals(itemtype)&&!"10".equals(itemtype)&&!"11".equals(itemtype)){
					// The required check applies when supplierrequire is "2", there is no plug-in
					// and the item type is not 9, 10 or 11; a missing or empty value throws with
					// the item's name.
					if(keyValueMap.get(costentry.get("key")) == null || StringUtils.isEmpty(keyValueMap.get(costentry.get("key")).toString())) {
						String message = MessageFormat.format(ResManager.loadKDString("{0}是必录项，请先录入值。",
								"PbdSupCostQuotationService_0", "scm-pbd-business"), costitemname);
						throw new KDBizException(message);
					}
				}
				//数值判断，公式计算时用数值参与计算
				if("2".equals(itemtype) || "3".equals(itemtype) || "4".equals(itemtype) || "5".equals(itemtype)||"9".equals(itemtype)||"10".equals(itemtype)
						||"11".equals(itemtype)){
					// Types 2-5 and 9-11 become BigDecimal so formulas get numbers: blank becomes
					// zero and unparsable text throws this message.
					Object value = keyValueMap.get(costentry.get("key"));
					String message = MessageFormat.format(ResManager.loadKDString("{0}不是数值类型，请重新输入。",
							"PbdSupCostQuotationService_1", "scm-pbd-business"), costitemname);
					value = getBigDecimal(value,message );
					keyValueMap.put(costentry.getString("key"), value);
				}
				if("7".equals(itemtype)){//数值
				}
				if("6".equals(itemtype)){//单选
				}
				if("8".equals(itemtype)){//时间
				}
				
				String valueclass = costentry.getString("valueclas");
				// 继续取值插件的逻辑
				if (StringUtils.isEmpty(valueclass)) {
					continue;
				}
				// 按插件标识调用取值插件
				Object classValue = getPlugInvalue(valueclass, info);
				// A plug-in value replaces the sheet value without numeric coercion. It is also
				// put in classValueMap so it is written back to the entry.
				keyValueMap.put(costentry.getString("key"), classValue);
				classValueMap.put(costentry.get("id"), classValue);
			}
			// Second pass, in model order: a formula can use results of formula items that come
			// before it, because each result goes back into keyValueMap.
			for(DynamicObject costentry: costmodelentrys){
				if(!costentry.getBoolean("isleaf")){
					continue;
				}
				String itemtype = costentry.getString("itemtype");
				//计算
				if("9".equals(itemtype)||"10".equals(itemtype) || "11".equals(itemtype)){
					Object totalCalResult = BigDecimal.ZERO;
					// With no formula tag the result stays zero.
					if(costentry.getString("calformula_tag") != null){
						String calformula = costentry.getString("calformula_tag");
						CRFormula formulaObj = SerializationUtils.fromJsonString(calformula, CRFormula.class);
						totalCalResult = FormulaEngine.execExcelFormula(formulaObj.getExpression(), keyValueMap);
						log.info(costentry.getString("key")+"计算公式"+formulaObj.getExpression());
						log.info("计算计算参数"+keyValueMap);
					}
					// A non-numeric formula result throws with the parser's own message.
					totalCalResult = getBigDecimal(totalCalResult,null);
					keyValueMap.put(costentry.getString("key"), totalCalResult);
					newquoBillValueMap.put(costentry.get("id"), totalCalResult);
					// The type-11 result becomes the bill price; if several type-11 items exist,
					// the last one wins.
					if("11".equals(itemtype)){
						price = getBigDecimal(totalCalResult,null);
					}
				}
				// 换算币别金额及本位币金额
				if("2".equals(itemtype) || "3".equals(itemtype)||"9".equals(itemtype)|| "11".equals(itemtype)){
					Object value = keyValueMap.get(costentry.get("key"));
					BigDecimal decimalValue = getBigDecimal(value,null);
					// 本位币金额
					BigDecimal locValue = decimalValue;
					// 币别金额
					BigDecimal curValue = decimalValue;
					// 计算币别
					if(info.getBigDecimal("exrate")!= null &&info.getString("entryquotation")!= null) {
						// The value is first converted to the entry currency with exrate under the
						// entryquotation mode at scale 8. Without that rate or mode it is left
						// unchanged.
						curValue = iCal.convertByExrate(decimalValue,info.getBigDecimal("exrate"), 8, info.getString("entryquotation"));
					}
					// The entry-currency value, not the raw value, is converted to the local
					// currency; without exchrate or quotation the local value equals it.
					if (info.getBigDecimal("exchrate") != null && info.getString("quotation") != null) {
						locValue = iCal.convertByExrate(curValue, info.getBigDecimal("exchrate"), 8, info.getString("quotation"));
					} else {
						locValue = curValue;
					}
					keyLocValueMap.put(costentry.get("id"), locValue);
					keycurValueMap.put(costentry.get("id"), curValue);
					if("11".equals(itemtype)){
						locprice = locValue;
						curprice = curValue;
					}
				}
			}
			// All three prices stay zero unless the model has a type-11 leaf item.
			info.set("price", price);
			info.set("localprice",locprice); 
			info.set("curprice",curprice);
			
			// Results are written back by model entry id; the plug-in value is set after the
			// formula value, so it wins when both exist. Non-leaf entries are left as they are.
			for(DynamicObject entry:quoBillentrys){
				if(!entry.getBoolean("isleaf")){
					continue;
				}
				if(newquoBillValueMap.get(entry.get("costitementryid")) != null){
					entry.set("value", newquoBillValueMap.get(entry.get("costitementryid")));
				}
				if(classValueMap.get(entry.get("costitementryid")) != null){
					entry.set("value", classValueMap.get(entry.get("costitementryid")));
				}
				if(keyLocValueMap.get(entry.get("costitementryid")) != null){
					entry.set("localvalue", keyLocValueMap.get(entry.get("costitementryid")));
				}
				if(keycurValueMap.get(entry.get("costitementryid")) != null){
					entry.set("curvalue", keycurValueMap.get(entry.get("costitementryid")));
				}
			}
			
		}
		return dataEntities;
	}

	/**
	 * Null or blank becomes zero. Unparsable text is logged and thrown as KDBizException with the
	 * given message, or the parser's message when none is given.
	 */
	private static BigDecimal getBigDecimal(Object value, String message) {
		BigDecimal data = BigDecimal.ZERO;
        if (!StringUtils.isBlank(value)) {
            try{
            	data = new BigDecimal(value.toString());
			}catch(NumberFormatException ee){
				log.error(ee);
				if(message == null) {
					message = ee.getMessage();
				}
				throw new KDBizException(message);
			}
        }
		return data;
	}
	/**
	 * 调用取值插件得到计算值
	 * @param className 取值插件
	 * @param info 计算的相关信息
	 * @return
	 */
	private static Object getPlugInvalue(String className,DynamicObject info) {
		// Fills the plug-in parameters from the bill's material group, material, supplier, cost
		// model and source fields. It resolves the plug-in as a singleton by class name, and any
		// failure, including lookup, is logged and rethrown as KDBizException.
		Object resultValue = null;
		try{
			PbdCostModelPlugInValueInfo paramInfo = new PbdCostModelPlugInValueInfo();
			if(info.getDynamicObject("materielgroup")!= null) {
				paramInfo.setMaterielgroupid(info.getDynamicObject("materielgroup").getLong("id"));
			}
			if(info.getDynamicObject("materiel")!= null) {
				paramInfo.setMaterielid(info.getDynamicObject("materiel").getLong("id"));
			}
			if(info.getDynamicObject("supplier")!= null) {
				paramInfo.setSupplierid(info.getDynamicObject("supplier").getLong("id"));
			}
			if(info.getDynamicObject("costmodel")!= null) {
				paramInfo.setCostmodelid(info.getDynamicObject("costmodel").getLong("id"));
			}
			paramInfo.setQuobillentryid(info.getString("quobillentryid"));
			paramInfo.setQuobillid(info.getString("quobillid"));
			paramInfo.setSrcbillentryid(info.getString("srcbillentryid"));
			paramInfo.setSrcbillno(info.getString("srcbillno"));
			paramInfo.setSrcbillid(info.getString("srcbillid"));
			paramInfo.setSrcbilltype(info.getString("srcbilltype"));
			IPbdCostModelPlugInValue pbdCostModelPlugInValue = TypesContainer.getOrRegisterSingletonInstance(className);
			resultValue =  pbdCostModelPlugInValue.getValue(paramInfo);
			return resultValue;
		}catch(Exception e){
			log.error("取值插件计算报错。"+e);
			throw new KDBizException(e.getMessage());
		}
	}
}
