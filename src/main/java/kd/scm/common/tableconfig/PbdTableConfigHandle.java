/*
 * Builds a pivot-style table for a business entity from a stored table configuration and returns
 * it as JSON with column, data, config, select and filter sections. handle runs the stages in a
 * fixed order, and each stage reads state the one before it left on the TableContext.
 * getTableConfig loads the configuration record. initTableConfig turns its group, condition,
 * merge, split and sum entries, plus the user's selections from the request params, into a
 * TableConfigModel. initData loads the entity rows, pivots them into one block of rows per
 * row-group value and one column per column-group value, then appends sum rows. buildRuslt reads
 * only the resulting TableDataModel.
 */
package kd.scm.common.tableconfig;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.property.AdminDivisionProp;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.PriceProp;
import kd.bos.entity.property.QtyProp;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.tableconfig.model.TableCellConfigModel;
import kd.scm.common.tableconfig.model.TableColumnModel;
import kd.scm.common.tableconfig.model.TableFieldProModel;
import kd.scm.common.tableconfig.model.TableFilterModel;
import kd.scm.common.tableconfig.model.TableGroupModel;
import kd.scm.common.tableconfig.model.TableHighlightModel;
import kd.scm.common.tableconfig.model.TableProModel;
import kd.scm.common.tableconfig.model.TableRowMergeModel;
import kd.scm.common.tableconfig.model.TableRowModel;
import kd.scm.common.tableconfig.model.TableUserConfigModel;
import kd.scm.common.util.CommonMetadataUtil;
import kd.scm.common.util.DateUtil;
import kd.scm.common.util.JacksonJsonUtil;

/**
 * 表格配置数据处理类
 */
public class PbdTableConfigHandle implements IPbdDataHandle {
	private static Log log = LogFactory.getLog(PbdTableConfigHandle.class);

	/**
	 * Returns a failed result with a localized message when no configuration record is found.
	 * Otherwise the three stages must run in this order, because initData needs the config model
	 * that initTableConfig stores on the context, and buildRuslt needs the data model that
	 * initData fills. On success the returned object is the one built by buildRuslt, not the one
	 * created here.
	 */
	@Override
	public <T> TableResult<T> handle(TableContext context) {

		DynamicObject obj = getTableConfig(context);

		TableResult<T> result = new TableResult<T>();
		if (obj == null) {
			result.setStatus(Boolean.FALSE);
			result.setMessage(ResManager.loadKDString("未找到对应的表格配置。", "PbdTableConfigHandle_0", "scm-common"));
			return result;
		}
		// 初始化表格配置
		initTableConfig(context, obj);
		// 初始化数据
		initData(context);
		// 构建返回结果
		result = buildRuslt(context);
		return result;
	}

	/**
	 * 构建返回结果
	 * <p>
	 * result:column,data,config,select,filter
	 * </p>
	 * 
	 * @param context
	 * @return
	 */
	public <T> TableResult<T> buildRuslt(TableContext context) {

		// Collects the five sections named in the doc comment as keys of one map, which is then
		// serialized as a single JSON object.
		Map<String, Object> tableResult = new HashMap<>(8);

		TableDataModel dataModel = context.getDataModel();
		// 构建列信息
		buildColumnResult(tableResult, dataModel);
		// 构建数据信息
		buildDataResult(tableResult, dataModel);

		// 构建配置信息
		buildConfigRusult(tableResult, dataModel);

		// 构建选择集信息
		buildSelectResult(tableResult, dataModel);

		// 构建筛选信息
		buildFilterResult(tableResult, dataModel);

		TableResult<T> result = new TableResult<>();
		// The unchecked cast means the caller's T must match what JacksonJsonUtil.toJSON returns;
		// a mismatched T only fails where the caller reads the result.
		result.setResult((T) JacksonJsonUtil.toJSON(tableResult));
		result.setStatus(Boolean.TRUE);
		return result;
	}

	/**
	 * 构建列
	 * 
	 * @param tableResult
	 * @param dataModel
	 */
	public void buildColumnResult(Map<String, Object> tableResult, TableDataModel dataModel) {
		List<TableColumnModel> columns = dataModel.getColumns();
		List<Map<String, String>> colums = new ArrayList<>(columns.size());
		for (TableColumnModel column : columns) {
			// Columns with no displayable fields are dropped. Group columns take the split field
			// map as their fields, so a configuration without split entries produces no group
			// column headers at all, only the merge and split columns.
			if (!column.isShowColumn() || column.getShowProMap().size() == 0) {
				continue;
			}
			Map<String, String> columnMap = new HashMap<String, String>(8);
			columnMap.put("code", column.getId());
			columnMap.put("name", column.getName());
			// The icon and lock flags are sent as the strings "1" and "0" rather than booleans.
			columnMap.put("showIcon", column.isShowIcon() ? "1" : "0");
			columnMap.put("lock", column.isLock() ? "1" : "0");
			columnMap.put("label", column.getLabel());
			colums.add(columnMap);
		}

		tableResult.put("column", colums);
	}

	/**
	 * 构建数据
	 * 
	 * @param tableResult
	 * @param dataModel
	 */
	public void buildDataResult(Map<String, Object> tableResult, TableDataModel dataModel) {
		List<TableRowModel> tableRowList = dataModel.getRowDatas();
		List<Map<String, Object>> dataList = new ArrayList<>(tableRowList.size());
		for (TableRowModel tableRowModel : tableRowList) {
			Map<String, Object> dataMap = new HashMap<>(8);
			// seq is written before the row values, so a row key that is literally "seq" would
			// replace it. Row keys are column ids: mergeinfo, splitinfo and the column-group
			// values.
			dataMap.put("seq", String.valueOf(tableRowModel.getSeq()));
			dataMap.putAll(tableRowModel.getRow());
			dataList.add(dataMap);
		}
		tableResult.put("data", dataList);
	}

	/**
	 * 构建配置
	 * 
	 * @param tableResult
	 * @param dataModel
	 */
	public void buildConfigRusult(Map<String, Object> tableResult, TableDataModel dataModel) {
		// Each merge span becomes a map of its id and its row and column bounds, in the order
		// setRowData and setSumData added them.
		List<TableRowMergeModel> rowmeregeList = dataModel.getRowMeregeList();
		List<Map<String, Object>> configList = new ArrayList<>(rowmeregeList.size());
		for (TableRowMergeModel tableRowMergeModel : rowmeregeList) {
			Map<String, Object> configMap = new HashMap<>();
			configMap.put("id", tableRowMergeModel.getId());
			configMap.put("rowstart", tableRowMergeModel.getRowstart());
			configMap.put("rowend", tableRowMergeModel.getRowend());
			configMap.put("columnstart", tableRowMergeModel.getColumnstart());
			configMap.put("columnend", tableRowMergeModel.getColumnend());
			configList.add(configMap);
		}

		Map<String, Object> configMap = new HashMap<String, Object>(1);
		configMap.put("rowmerge", configList);

		// 单元格信息
		Map<String, List<Integer>> showCellIconMap = new HashMap<>(8);

		// Groups the cell icon configs by column key into lists of row indexes. Duplicate indexes
		// for the same column are kept.
		for (TableCellConfigModel cellConfig : dataModel.getCellConfigList()) {
			List<Integer> rowIndexList = showCellIconMap.get(cellConfig.getColumnKey());
			if (null == rowIndexList) {
				rowIndexList = new ArrayList<>(8);
			}

			rowIndexList.add(cellConfig.getRowIndex());
			showCellIconMap.put(cellConfig.getColumnKey(), rowIndexList);
		}

		configMap.put("showcellicon", showCellIconMap);

		Map<String, Object> rowsToHighlightMap = new HashMap<>(1);
		List<Integer> rowIndexs = new ArrayList<>(8);
		// Highlighted row indexes keep insertion order. The ones setSumData adds are the 0-based
		// positions of the sum rows.
		for (TableHighlightModel highModel : dataModel.getRowHighLightList()) {
			rowIndexs.add(highModel.getRowIndex());
		}

		rowsToHighlightMap.put("row", rowIndexs);

		configMap.put("rowsToHighlight", rowsToHighlightMap);

		tableResult.put("config", configMap);

	}

	/**
	 * 构建选择集信息
	 * 
	 * @param tableResult
	 * @param dataModel
	 */
	public void buildSelectResult(Map<String, Object> tableResult, TableDataModel dataModel) {

		Map<String, Object> selectMap = new HashMap<String, Object>(2);
		// Only the merge and split columns get an entry here. Group columns built in initData set
		// only the group flag, so they never appear in the select section.
		for (TableColumnModel column : dataModel.getColumns()) {
			List<Map<String, Object>> selectList = new ArrayList<>();
			if (column.isMerge() || column.isSplit()) {
				List<Map<String, Object>> columnSelectList = new ArrayList<>(column.getShowProMap().size());
				// 显示选择集

				for (Map.Entry<String, TableFieldProModel> showMapEntry : column.getShowProMap().entrySet()) {
					Map<String, Object> proMap = new HashMap<>(1);
					proMap.put("val", showMapEntry.getKey());
					proMap.put("name", showMapEntry.getValue().getDisplayName());
					TableFieldProModel selectPro = column.getShowSelectProMap().get(showMapEntry.getKey());

					// focus is "1" when the field is also in the selected map, meaning it was
					// chosen by the user's selection, by export mode, or by the configuration's
					// default flag.
					proMap.put("focus", null != selectPro ? "1" : "0");
					columnSelectList.add(proMap);

				}
				Map<String, Object> selectGroupMap = new HashMap<>(1);
				selectGroupMap.put("code", column.getId());
				selectGroupMap.put("group", column.getName());
				selectGroupMap.put("pro", columnSelectList);

				selectList.add(selectGroupMap);

				// Only the split column carries sum fields, so the extra "sum" option group is
				// added to that column's list and only when sum entries exist.
				if (column.isSplit() && column.getShowSumProMap().size() > 0) {
					// 合计
					Map<String, TableFieldProModel> sumSelectMap = column.getShowSumSelectProMap();

					List<Map<String, Object>> columnSumSelectList = new ArrayList<Map<String, Object>>(
							column.getShowSumProMap().size());
					for (Map.Entry<String, TableFieldProModel> showMapEntry : column.getShowSumProMap().entrySet()) {
						Map<String, Object> proMap = new HashMap<>(1);
						proMap.put("val", showMapEntry.getKey());
						proMap.put("name", showMapEntry.getValue().getDisplayName());
						// Guards against a missing sum selection map, so every sum option is then
						// reported as unfocused.
						TableFieldProModel selectPro = null != sumSelectMap
								? sumSelectMap.get(showMapEntry.getKey()) : null;

						proMap.put("focus", null != selectPro ? "1" : "0");
						columnSumSelectList.add(proMap);

					}

					Map<String, Object> selectSumGroupMap = new HashMap<>(1);
					selectSumGroupMap.put("code", "sum");
					selectSumGroupMap.put("group", ResManager.loadKDString("合计", "PbdTableConfigHandle_1", "scm-common"));
					selectSumGroupMap.put("pro", columnSumSelectList);

					selectList.add(selectSumGroupMap);
				}

				selectMap.put(column.getId(), selectList);
			}

		}

		tableResult.put("select", selectMap);
	}

	/**
	 * 构建筛选信息
	 * 
	 * @param tableResult
	 * @param dataModel
	 */
	public void buildFilterResult(Map<String, Object> tableResult, TableDataModel dataModel) {
		// 筛选框
		List<TableFilterModel> filterList = dataModel.getFilterProList();

		// 筛选项
		Map<String, Object> filterMap = new HashMap<>(filterList.size());
		// Filters without options are left out. initData always adds two filter models, but the
		// row one only has options when the row group is filterable.
		for (TableFilterModel filterModel : filterList) {
			if (filterModel.getProList().size() == 0) {
				continue;
			}

			Map<String, Object> filterModelMap = new HashMap<String, Object>(4);
			filterModelMap.put("group", filterModel.getGroupName());
			List<TableProModel> proList = filterModel.getProList();
			List<Map<String, Object>> filtProList = new ArrayList<>(proList.size());
			for (TableProModel pro : proList) {
				Map<String, Object> proMap = new HashMap<>();
				proMap.put("val", pro.getVal());
				proMap.put("name", pro.getName());
				proMap.put("focus", pro.isIsfocus() ? "1" : "0");
				filtProList.add(proMap);
			}

			filterModelMap.put("pro", filtProList);
			// The showmore flag is added only past ten options. For example, 11 options give "1",
			// while with 10 the key is absent.
			if (proList.size() > 10) {
				filterModelMap.put("showmore", "1");
			}

			// Keyed by group key. When the row and column groups share a key, for example both
			// defaulting to "id", the row filter replaces the column filter, because
			// setFilterModel adds it second.
			filterMap.put(filterModel.getCode(), filterModelMap);
		}

		tableResult.put("filter", filterMap);
	}

	/**
	 * 获取表格配置信息
	 * 
	 * @param context
	 * @return
	 */
	public DynamicObject getTableConfig(TableContext context) {
		// 表格配置编码
		String tableConfig = context.getTableConfigNumber();

		QFilter filter = null;

		// With an explicit config number, the lookup matches only the number and the enabled flag,
		// and it goes straight to the single-record load below.
		if (tableConfig != null && StringUtils.isNotBlank(tableConfig)) {
			filter = new QFilter("number", "=", tableConfig);
			filter.and("enable", "=", "1");
		} else {
			// Without a number, the configuration is chosen by the entity key bound to it,
			// optionally narrowed by the appId request param.
			filter = new QFilter("bizobject", "=", context.getEntityKey());
			filter.and("enable", "=", "1");

			// 应用id
			Map<String, Object> params = context.getParams();
			if (null != params) {
				Object appId = params.get("appId");
				if (StringUtils.isNotBlank(appId)) {
					filter.and("bizappid.number", "=", appId);
				}
			}

			// Loads every property of the configuration plus condition_tag, which
			// initTableConfigFilter reads before falling back to condition.
			Set<String> selectProSet = CommonMetadataUtil.getAllProSet("pbd_tableconfig", true, false);
			selectProSet.add("condition_tag");
			// Sorting isdefault descending with a limit of 1 makes the default configuration win
			// when several enabled ones match the same entity.
			String orderBys = "isdefault desc";
			log.info("###getTableConfig:" + filter.toString());
			DynamicObject[] objects = BusinessDataServiceHelper.load("pbd_tableconfig",
					String.join(",", selectProSet), filter.toArray(), orderBys, 1);
			// When nothing matches, control falls through to loadSingle with the same filter.
			if (objects.length > 0) {
				return objects[0];
			}
		}

		log.info("###getTableConfig:" + filter.toString());
		DynamicObject obj = BusinessDataServiceHelper.loadSingle("pbd_tableconfig", filter.toArray());

		return obj;

	}

	/**
	 * 获取数据
	 * 
	 * @param context
	 * @return
	 */
	public DynamicObject[] getData(TableContext context) {

		// Loads every property of the entity, so any field named in the configuration can be read
		// later by getVal.
		Set<String> allProSet = CommonMetadataUtil.getAllProSet(context.getEntityKey(), true, false);

		// The caller's data filter and the configuration's saved condition are combined with and.
		// If only one exists it is used alone, and if neither exists an exception is thrown
		// instead of loading the whole entity.
		QFilter filter = context.getDataFilter();

		QFilter configFilter = context.getConfigModel().getFilter();
		if (null != configFilter) {
			if (null != filter) {
				filter.and(configFilter);
			} else {
				filter = configFilter;
			}
		}

		if (null == filter) {
			throw new KDBizException("### getData not find Filter.");
		}

		int maxSize = getMaxSize(context.getConfigModel());

		// The load order given here is the order in which row groups and column groups are first
		// seen in initData, and so it becomes the display order of row blocks and group columns.
		String orderBy = context.getConfigModel().getOrderBy();
		DynamicObject[] objs = null;

		objs = BusinessDataServiceHelper.load(context.getEntityKey(), String.join(",", allProSet),
				filter.toArray(), orderBy, maxSize);
		return objs;

	}

	/**
	 * 获取最大条数
	 * 
	 * @param configModel
	 * @return
	 */
	public int getMaxSize(TableConfigModel configModel) {

		// A stored max size of 0 means unset and maps to 10000 rows.
		int maxSize = configModel.getMaxSize();

		if (0 == maxSize) {
			maxSize = 10000;
		}

		return maxSize;
	}

	/**
	 * 排名类型获取
	 * 
	 * @param configModel
	 * @return
	 */
	public String getRankType(TableConfigModel configModel) {
		// A blank rank type falls back to "1".
		String rankType = configModel.getRankType();

		if (StringUtils.isBlank(rankType)) {
			rankType = "1";
		}
		return rankType;
	}

	/**
	 * 初始化数据
	 * <p>
	 * 1.获取数据<br>
	 * 
	 * 2.初始化列及筛选项
	 * </p>
	 * 
	 * @param context
	 */
	public void initData(TableContext context) {
		// 获取数据
		DynamicObject[] objs = getData(context);
		// getData already ran, so the config model must have been set by initTableConfig before
		// this method is called.
		TableConfigModel configModel = context.getConfigModel();
		TableDataModel dataModel = context.getDataModel();

		// A data model is created only when the context does not already carry one. An existing
		// model keeps any rows or columns it already holds.
		if (null == dataModel) {
			dataModel = new TableDataModel();
			context.setDataModel(dataModel);
		}
		List<TableColumnModel> columns = dataModel.getColumns();

		// 合并列
		TableColumnModel mergeColumnModel = getMergeColumn(configModel);
		// The merge column goes first and the split column second. Group columns are appended
		// after them in the order their values are first seen, and this list order is the header
		// order in the output.
		columns.add(mergeColumnModel);

		// 拆分列
		TableColumnModel splitColumnModel = getSplitColumn(configModel);
		columns.add(splitColumnModel);

		// 分组
		TableGroupModel columGroupModel = configModel.getColumnGroup();
		TableGroupModel rowGroupModel = configModel.getRowGroup();

		// 已存在的列分组
		Set<String> columnGoupKeySet = new HashSet<>(8);
		// 已存在的行分组
		Set<String> rowGoupKeySet = new HashSet<>(8);
		// 行分组过滤框
		List<TableProModel> rowModelList = new ArrayList<>();
		// 列分组过滤框
		List<TableProModel> columnModelList = new ArrayList<>();
		// 行分组数据
		Map<String, List<DynamicObject>> rowGroupObjMap = new LinkedHashMap<>(8);
		// 列分组数据
		Map<String, List<DynamicObject>> columnGroupObjMap = new LinkedHashMap<>(8);

		// Holds one object per row-group and column-group pair, keyed as rowValue_columnValue.
		// When two objects share a pair, the later one replaces the earlier, so each cell shows
		// the last loaded object.
		Map<String, DynamicObject> rowColumnUniqueGroupMap = new HashMap<>();
		List<String> rowSelectProList = new ArrayList<>();
		List<String> columnSelectProList = new ArrayList<>();

		// 用户筛选配置
		initUserFilterConfig(context, rowSelectProList, columnSelectProList);

		// Row-group values the user deselected. Once a value is in this set, every later object
		// with that value is skipped.
		Set<String> notSelectRowSet = new HashSet<>(8);

		for (DynamicObject obj : objs) {
			String rowGroupKeyVal = "";
			boolean isFocus = true;
			boolean isUserFilter = false;
			// isGroupRowData is always true here, so rows are split into groups only when the row
			// group is marked filterable. Otherwise every object falls into the single group "id"
			// and the table has one merged block.
			if (isGroupRowData() && rowGroupModel.isFillter()) {
				rowGroupKeyVal = obj.getString(rowGroupModel.getGroupKey());
				// On the first sighting of a row value, a filter option is built for it. For
				// example, with a user row selection of ["A"], value "B" becomes an unfocused
				// option and is added to notSelectRowSet.
				if (rowGoupKeySet.add(rowGroupKeyVal)) {
					TableProModel rowProModel = getTablePro(obj, rowGroupModel);
					if (null != rowSelectProList && rowSelectProList.size() > 0
							&& !rowSelectProList.contains(rowProModel.getVal())) {
						isFocus = false;
						notSelectRowSet.add(rowGroupKeyVal);

					}
					rowProModel.setIsfocus(isFocus);
					rowModelList.add(rowProModel);
				}

				// The skip happens before any cell or column bookkeeping, so deselected rows add
				// nothing to cells, column groups or sums.
				if (notSelectRowSet.contains(rowGroupKeyVal)) {
					// 数据过滤
					continue;
				}
				List<DynamicObject> rowCols = rowGroupObjMap.get(rowGroupKeyVal);
				if (null == rowCols) {
					rowCols = new ArrayList<>(8);
				}
				rowCols.add(obj);
				rowGroupObjMap.put(rowGroupKeyVal, rowCols);
			} else {
				// 不按行分组时全部数据归为一组
				rowGroupKeyVal = "id";
				List<DynamicObject> rowCols = rowGroupObjMap.get(rowGroupKeyVal);
				if (null == rowCols) {
					rowCols = new ArrayList<>(8);
				}
				rowCols.add(obj);
				rowGroupObjMap.put(rowGroupKeyVal, rowCols);
			}

			// 列
			Map<String, String> columDataMap = getColumnData(obj, columGroupModel);

			String columnVal = null;
			String columnName = null;
			for (Map.Entry<String, String> columnEntry : columDataMap.entrySet()) {
				columnVal = columnEntry.getKey();
				columnName = columnEntry.getValue();
			}
			// 构建行列单元格
			rowColumnUniqueGroupMap.put(rowGroupKeyVal + "_" + columnVal, obj);

			// 构建按列分组的数据 用于计算合计
			List<DynamicObject> cols = columnGroupObjMap.get(columnVal);
			if (null == cols) {
				cols = new ArrayList<>(8);
			}
			cols.add(obj);
			columnGroupObjMap.put(columnVal, cols);

			// The key stays in columnGoupKeySet even when the checks below skip it. setRowData and
			// setSumData therefore still compute cells for such a value, and only the header list
			// omits it.
			if (columnGoupKeySet.add(columnVal)) {
				// 列筛选
				TableProModel columnProModel = getTablePro(obj, columGroupModel);
				// A column value that reads as empty, for example because the group key property
				// is missing, gets neither a filter option nor a group column.
				if (null == columnProModel || StringUtils.isEmpty(columnProModel.getVal())) {
					continue;
				}
				isFocus = true;
				isUserFilter = false;
				// A non-empty user column selection makes this a user-filtered column. Values
				// outside the selection become unfocused options and get no column, while an empty
				// selection keeps every value focused.
				if (null != columnSelectProList && columnSelectProList.size() > 0) {
					if (!columnSelectProList.contains(columnProModel.getVal())) {
						isFocus = false;
					}
					isUserFilter = true;
				}
				columnProModel.setIsfocus(isFocus);
				columnModelList.add(columnProModel);
				if (isUserFilter && !isFocus) {
					// 数据过滤
					continue;
				}
				// 构建列分组
				TableColumnModel groupColumn = new TableColumnModel();
				groupColumn.setGroup(true);
				groupColumn.setId(columnVal);
				groupColumn.setName(columnName);
				groupColumn.setShowProMap(configModel.getSplitFieldMap());
				columns.add(groupColumn);
			}
		}
		// 设置过滤框
		setFilterModel(configModel, dataModel, columnModelList, rowModelList);

		// Rows and sums are built only when something was loaded. If every object was filtered out
		// by the row selection, there are no data rows, but the sum rows are still appended.
		if (objs.length > 0) {
			// 行处理
			setRowData(context, mergeColumnModel, splitColumnModel, columnGoupKeySet, rowColumnUniqueGroupMap,
					rowGroupObjMap);

			// 合计
			setSumData(context, mergeColumnModel, splitColumnModel, columnGoupKeySet, columnGroupObjMap);
		}
	}

	/**
	 * 是否分组行数据
	 * 
	 * @return
	 */
	public boolean isGroupRowData() {
		// Always true here, so in initData row grouping depends only on the row group's filterable
		// flag.
		return Boolean.TRUE;
	}

	/**
	 * 获取列数据信息
	 * 
	 * @param obj
	 * @param groupModel
	 * @return
	 */
	public Map<String, String> getColumnData(DynamicObject obj, TableGroupModel groupModel) {
		// Maps the group value to its display name. Both are read through getVal, so a missing
		// property yields an empty string rather than null.
		Map<String, String> columnMap = new HashMap<String, String>(1);
		Object groupVal = getVal(groupModel.getGroupKey(), obj);
		Object groupNameVal = getVal(groupModel.getGroupName(), obj);
		columnMap.put(String.valueOf(groupVal), String.valueOf(groupNameVal));
		return columnMap;
	}

	/**
	 * 设置行数据
	 * 
	 * @param context
	 */
	public void setRowData(TableContext context, TableColumnModel mergeColumnModel, TableColumnModel splitColumnModel,
			Set<String> columnGoupKeySet, Map<String, DynamicObject> rowColumnUniqueGroupMap,
			Map<String, List<DynamicObject>> rowGroupObjMap) {
		// Produces one row per selected split field within each row group. For example, 2 row
		// groups and 3 selected split fields give 6 rows with seq 1 to 6, and merge spans covering
		// rows 0 to 2 and 3 to 5.
		TableConfigModel configModel = context.getConfigModel();
		TableDataModel dataModel = context.getDataModel();
		// 行列属性
		List<List<TableColumnModel>> rowColumnProsForGetVal = getRowColumnPros(configModel, mergeColumnModel,
				splitColumnModel, columnGoupKeySet);

		List<TableRowMergeModel> rowMergeModelList = dataModel.getRowMeregeList();
		List<TableRowModel> rowData = dataModel.getRowDatas();
		// i is the 1-based seq running across all rows, while rowIndex counts row groups and sets
		// where each merge span starts.
		int i = 1;
		int rowIndex = 0;
		for (Map.Entry<String, List<DynamicObject>> rowGroupObjEntry : rowGroupObjMap.entrySet()) {

			// One merge span per row group, covering as many rows as there are selected split
			// fields.
			TableRowMergeModel rowMergeModel = getRowMergeModel(mergeColumnModel, rowIndex,
					rowColumnProsForGetVal.size());
			rowMergeModelList.add(rowMergeModel);
			rowIndex++;

			for (List<TableColumnModel> rowForGetVal : rowColumnProsForGetVal) {
				TableRowModel row = new TableRowModel();
				row.setSeq(i++);
				Map<String, Object> rowMap = new HashMap<>();
				List<DynamicObject> rowlistCols = rowGroupObjEntry.getValue();
				for (TableColumnModel column : rowForGetVal) {
					if (column.isMerge()) {
						// The merged cell's text is built from the group's first object only,
						// since all rows of the block share one merged cell.
						rowMap.put(column.getId(), getMergeColumnVal(column, rowlistCols.get(0)));
					} else if (column.isSplit()) {
						// The split cell shows the display name of the split field this row is
						// for.
						rowMap.put(column.getId(), column.getName());
					} else if (column.isGroup()) {
						// When no object exists for this row and column pair, getVal's catch turns
						// the null object into an empty string.
						DynamicObject col = rowColumnUniqueGroupMap
								.get(rowGroupObjEntry.getKey() + "_" + column.getId());
						rowMap.put(column.getId(), getGroupVal(column, col));
					}
				}
				row.setRow(rowMap);
				rowData.add(row);
			}
		}
	}

	/**
	 * 合计
	 * 
	 * @param context
	 * @param mergeColumnModel
	 * @param splitColumnModel
	 * @param columnGoupKeySet
	 * @param columnGroupObjMap
	 */
	public void setSumData(TableContext context, TableColumnModel mergeColumnModel, TableColumnModel splitColumnModel,
			Set<String> columnGoupKeySet, Map<String, List<DynamicObject>> columnGroupObjMap) {
		TableConfigModel configModel = context.getConfigModel();
		TableDataModel dataModel = context.getDataModel();
		// Seq for sum rows continues after the data rows' seq, which runs from 1 to the current row
		// count. Each highlight index is rowIndex - 1 after the increment, which is the 0-based
		// position of the row just added.
		int rowIndex = dataModel.getRowDatas().size();
		// 行列属性
		List<List<TableColumnModel>> rowSumColumnProsForGetVal = getSumRowColumnPros(configModel, mergeColumnModel,
				splitColumnModel, columnGoupKeySet);
		// The sum block's merge span starts right after the data rows. For example, 6 data rows
		// and 2 selected sum fields give a span over rows 6 to 7.
		TableRowMergeModel rowMergeModel = getSumRowMergeModel(mergeColumnModel, rowIndex,
				rowSumColumnProsForGetVal.size());
		dataModel.getRowMeregeList().add(rowMergeModel);

		for (List<TableColumnModel> rowForGetVal : rowSumColumnProsForGetVal) {
			TableHighlightModel highlight = new TableHighlightModel();
			Map<String, Object> rowMap = new HashMap<>(8);

			for (TableColumnModel column : rowForGetVal) {
				// The sum label column reuses the merge column's id, so the configured sum name
				// lands in the merged first column.
				if (column.isSum()) {
					rowMap.put(column.getId(), column.getName());
				} else if (column.isSplit()) {
					rowMap.put(column.getId(), column.getName());
				} else if (column.isGroup()) {
					// 按列分组
					List<DynamicObject> cols = columnGroupObjMap.get(column.getId());
					// Adds up this sum field over every object collected for the column value. Its
					// key is always present, because initData adds the value to columnGoupKeySet
					// and columnGroupObjMap together.
					rowMap.put(column.getId(), getSumVal(column.getFiledPro(), cols));
				}
			}

			TableRowModel row = new TableRowModel();
			row.setSeq(++rowIndex);
			row.setRow(rowMap);

			dataModel.getRowDatas().add(row);
			highlight.setRowIndex(rowIndex - 1);
			dataModel.getRowHighLightList().add(highlight);
		}

	}

	/**
	 * 获取用户筛选
	 * 
	 * @param context
	 * @param rowSelectProList
	 * @param columnSelectProList
	 */
	public void initUserFilterConfig(TableContext context, List<String> rowSelectProList,
			List<String> columnSelectProList) {

		// User selections are appended to the caller's lists. Leaving a list empty means no user
		// filter for that axis, and initData then treats every value as focused.
		Map<String, List<String>> userConfigFilterMap = null;
		TableUserConfigModel userConfig = context.getUserConfigModel();
		TableConfigModel configModel = context.getConfigModel();
		if (null != userConfig) {
			userConfigFilterMap = userConfig.getFilterMap();
			if (null != userConfigFilterMap) {
				List<String> rowFilter = userConfigFilterMap.get(configModel.getRowGroupPro());
				if (null != rowFilter) {
					rowSelectProList.addAll(rowFilter);
				}

				List<String> columnFilter = userConfigFilterMap.get(configModel.getColumnGroupPro());
				if (null != columnFilter) {
					columnSelectProList.addAll(columnFilter);
				}
			}
		}
	}

	/**
	 * 设置过滤框信息
	 * 
	 * @param configModel
	 * @param dataModel
	 * @param columnModelList
	 * @param rowModelList
	 */
	public void setFilterModel(TableConfigModel configModel, TableDataModel dataModel,
			List<TableProModel> columnModelList, List<TableProModel> rowModelList) {
		// The column filter is added before the row filter. buildFilterResult relies on this order
		// when both share a key.
		List<TableFilterModel> filterModelList = dataModel.getFilterProList();
		filterModelList.add(getFilterModel(columnModelList, configModel.getColumnGroup()));

		filterModelList.add(getFilterModel(rowModelList, configModel.getRowGroup()));
	}

	/**
	 * 获取某筛选项
	 * 
	 * @param tableProList
	 * @param pro
	 * @return
	 */
	public TableFilterModel getFilterModel(List<TableProModel> tableProList, TableGroupModel pro) {
		// The filter code is the group key, and the label comes from the group's filter name,
		// which the default groups never set.
		TableFilterModel filterModel = new TableFilterModel();
		filterModel.setCode(pro.getGroupKey());
		filterModel.setGroupName(pro.getFilterName());
		filterModel.setProList(tableProList);
		return filterModel;
	}

	/**
	 * 获取分组属性
	 * 
	 * @param obj
	 * @param groupModel
	 * @return
	 */
	public TableProModel getTablePro(DynamicObject obj, TableGroupModel groupModel) {
		// Both the value and the name go through getVal and String.valueOf, so they are never
		// null. A missing property gives an empty string.
		TableProModel proModel = new TableProModel();
		proModel.setVal(String.valueOf(getVal(groupModel.getGroupKey(), obj)));
		proModel.setName(String.valueOf(getVal(groupModel.getGroupName(), obj)));
		return proModel;
	}

	/**
	 * 获取行的各列属性
	 * 
	 * @param configModel
	 * @param mergeColumnModel
	 * @param splitColumnModel
	 * @param goupKeySet
	 * @return
	 */
	public List<List<TableColumnModel>> getRowColumnPros(TableConfigModel configModel,
			TableColumnModel mergeColumnModel, TableColumnModel splitColumnModel, Set<String> goupKeySet) {
		// Each selected split field becomes one row template: the shared merge column, a split
		// cell column, then one group column per column value, all reading that split field.
		List<List<TableColumnModel>> rowColumnProsForGetVal = new ArrayList<>(configModel.getSplitSelectFieldMap().size());
		for (Map.Entry<String, TableFieldProModel> splitEntry : configModel.getSplitSelectFieldMap().entrySet()) {
			List<TableColumnModel> rowColumn = new ArrayList<>(16);
			rowColumn.add(mergeColumnModel);
			TableColumnModel splitColumn = new TableColumnModel();
			splitColumn.setId(splitColumnModel.getId());
			splitColumn.setPro(splitEntry.getKey());
			splitColumn.setName(splitEntry.getValue().getDisplayName());
			splitColumn.setSplit(true);
			splitColumn.setFiledPro(splitEntry.getValue());
			rowColumn.add(splitColumn);

			// goupKeySet is a HashSet, so the group columns inside a template have no fixed order.
			// Cells are stored by column id, so their values are unaffected.
			for (String groupVal : goupKeySet) {
				TableColumnModel groupColumn = new TableColumnModel();
				groupColumn.setId(groupVal);
				groupColumn.setPro(splitEntry.getKey());
				groupColumn.setName(splitEntry.getValue().getDisplayName());
				groupColumn.setGroup(true);
				groupColumn.setFiledPro(splitEntry.getValue());
				rowColumn.add(groupColumn);
			}
			rowColumnProsForGetVal.add(rowColumn);

		}

		return rowColumnProsForGetVal;
	}

	/**
	 * 获取合计字段信息
	 * 
	 * @param configModel
	 * @param mergeColumnModel
	 * @param splitColumnModel
	 * @param goupKeySet
	 * @return
	 */
	public List<List<TableColumnModel>> getSumRowColumnPros(TableConfigModel configModel,
			TableColumnModel mergeColumnModel, TableColumnModel splitColumnModel, Set<String> goupKeySet) {
		// Each selected sum field becomes one template for a sum row. It is shaped like
		// getRowColumnPros, except that the first cell is a label column instead of the merge
		// column.
		List<List<TableColumnModel>> rowColumnProsForGetVal = new ArrayList<>(
				configModel.getSumSelectFieldMap().size());
		for (Map.Entry<String, TableFieldProModel> sumEntry : configModel.getSumSelectFieldMap().entrySet()) {
			List<TableColumnModel> rowColumn = new ArrayList<>(16);
			TableColumnModel sumModel = new TableColumnModel();
			sumModel.setId(mergeColumnModel.getId());
			sumModel.setName(configModel.getSumName());
			sumModel.setSum(true);
			sumModel.setFiledPro(sumEntry.getValue());
			rowColumn.add(sumModel);

			TableColumnModel splitColumn = new TableColumnModel();
			splitColumn.setId(splitColumnModel.getId());
			splitColumn.setPro(sumEntry.getKey());
			splitColumn.setName(sumEntry.getValue().getDisplayName());
			splitColumn.setSplit(true);
			splitColumn.setFiledPro(sumEntry.getValue());
			rowColumn.add(splitColumn);

			for (String groupVal : goupKeySet) {
				TableColumnModel groupColumn = new TableColumnModel();
				groupColumn.setId(groupVal);
				groupColumn.setPro(sumEntry.getKey());
				groupColumn.setName(sumEntry.getValue().getDisplayName());
				groupColumn.setGroup(true);
				groupColumn.setFiledPro(sumEntry.getValue());
				rowColumn.add(groupColumn);
			}
			rowColumnProsForGetVal.add(rowColumn);

		}

		return rowColumnProsForGetVal;
	}

	/**
	 * 获取序列号列
	 * 
	 * @param configModel
	 * @return
	 */
	public TableColumnModel getSeqColumn(TableConfigModel configModel) {
		// Describes a fixed "seq" column matching the seq key that buildDataResult writes into
		// every row. initData does not add it to the column list.
		TableColumnModel seqColumn = new TableColumnModel();
		seqColumn.setId("seq");
		seqColumn.setName("#");
		seqColumn.setShowIcon(false);
		seqColumn.setLock(true);
		return seqColumn;
	}

	/**
	 * 获取合并列
	 * 
	 * @param configModel
	 * @return
	 */
	public TableColumnModel getMergeColumn(TableConfigModel configModel) {
		// The show map holds every configured merge field, for the select options. The select map
		// holds the chosen ones, which getMergeColumnVal renders.
		TableColumnModel mergeColumn = new TableColumnModel();
		mergeColumn.setId(configModel.getMergeKey());
		mergeColumn.setName(configModel.getMergeName());
		mergeColumn.setShowIcon(true);
		mergeColumn.setLock(true);
		mergeColumn.setMerge(true);
		mergeColumn.setShowProMap(configModel.getMergeFieldMap());
		mergeColumn.setShowSelectProMap(configModel.getMergeSelectFieldMap());

		return mergeColumn;
	}

	/**
	 * 获取拆分列
	 * 
	 * @param configModel
	 * @return
	 */
	public TableColumnModel getSplitColumn(TableConfigModel configModel) {
		// The split column also carries the sum field maps, which is how buildSelectResult finds
		// the sum options under the split column.
		TableColumnModel splitColumn = new TableColumnModel();
		splitColumn.setId(configModel.getSplitKey());
		splitColumn.setName(configModel.getSplitName());
		splitColumn.setShowIcon(true);
		splitColumn.setLock(true);
		splitColumn.setSplit(true);
		splitColumn.setShowProMap(configModel.getSplitFieldMap());
		splitColumn.setShowSelectProMap(configModel.getSplitSelectFieldMap());
		splitColumn.setShowSumProMap(configModel.getSumFieldMap());
		splitColumn.setShowSumSelectProMap(configModel.getSumSelectFieldMap());

		return splitColumn;
	}

	/**
	 * 设置合并列
	 * 
	 * @param mergeColumnModel
	 * @param rowIndex
	 * @param splitSize
	 * @return
	 */
	public TableRowMergeModel getRowMergeModel(TableColumnModel mergeColumnModel, int rowIndex, int splitSize) {
		// The span covers a fixed single column (index 1) and splitSize rows. For example,
		// rowIndex 2 with splitSize 3 gives rows 6 to 8, and splitSize 0 gives an end one less
		// than the start.
		TableRowMergeModel rowMergeModel = new TableRowMergeModel();
		rowMergeModel.setId(mergeColumnModel.getId());
		rowMergeModel.setColumnstart(1);
		rowMergeModel.setColumnend(1);
		rowMergeModel.setRowstart(rowIndex * splitSize);
		rowMergeModel.setRowend(rowMergeModel.getRowstart() + splitSize - 1);
		return rowMergeModel;
	}

	/**
	 * 合并列
	 * 
	 * @param mergeColumnModel
	 * @param dataCount
	 * @param sumProSize
	 * @return
	 */
	public TableRowMergeModel getSumRowMergeModel(TableColumnModel mergeColumnModel, int dataCount, int sumProSize) {
		// Same shape as a row-group span, but it starts at the data row count. For example, 6 data
		// rows and 2 sum fields give rows 6 to 7.
		TableRowMergeModel rowMergeModel = new TableRowMergeModel();
		rowMergeModel.setId(mergeColumnModel.getId());
		rowMergeModel.setColumnstart(1);
		rowMergeModel.setColumnend(1);
		rowMergeModel.setRowstart(dataCount);
		rowMergeModel.setRowend(rowMergeModel.getRowstart() + sumProSize - 1);
		return rowMergeModel;
	}

	/**
	 * 获取分组数据
	 * 
	 * @param column
	 * @param col
	 * @return
	 */
	public String getGroupVal(TableColumnModel column, DynamicObject col) {
		// Reads the column's field model, so its format and scale rules apply. The result is a
		// string even when getVal returns a number.
		Object valStr = getVal(column.getFiledPro(), col);
		return String.valueOf(valStr);
	}

	/**
	 * 获取合并列数据
	 * 
	 * @param column
	 * @param obj
	 * @return
	 */
	public String getMergeColumnVal(TableColumnModel column, DynamicObject obj) {
		// Renders the selected merge fields as "Display:value" lines joined by newlines, in
		// configuration order. For example, two fields give "Name:X\nQty:5", and an empty
		// selection gives an empty string.
		Map<String, TableFieldProModel> showProMap = column.getShowSelectProMap();

		StringBuilder valSb = new StringBuilder();
		for (Map.Entry<String, TableFieldProModel> showMapEntry : showProMap.entrySet()) {
			if (valSb.length() > 0) {
				valSb.append("\n");
			}
			valSb.append(showMapEntry.getValue().getDisplayName()).append(":")
					.append(getVal(showMapEntry.getValue(), obj));
		}
		return valSb.toString();
	}

	/**
	 * 获取实体值
	 * 
	 * @param column
	 * @param obj
	 * @return
	 */
	public Object getVal(String column, DynamicObject obj) {
		// Wraps the bare field name in a model without a format, so numbers take their scale from
		// the property-type rules in getScale and dates use the default pattern.
		TableFieldProModel columnModel = new TableFieldProModel();
		columnModel.setField(column);
		return getVal(columnModel, obj);
	}

	/**
	 * 获取值
	 * 
	 * @param columnModel
	 * @param obj
	 * @return
	 */
	public Object getVal(TableFieldProModel columnModel, DynamicObject obj) {
		// Every path that cannot resolve the property, including any exception, returns an empty
		// string.
		Object valStr = "";
		try {
			String column = columnModel.getField();
			String dbType = obj.getDynamicObjectType().getName();

			DynamicProperty property = null;
			// PlainObject rows can hold dotted names directly, so the full name is tried first and
			// then its last segment. For other types only the first segment of a dotted path such
			// as supplier.name is checked, and the full path is then read through obj.get.
			if ("PlainObject".equals(dbType)) {
				property = obj.getDynamicObjectType().getProperty(column);
				if (null == property) {
					String[] columns = column.split("\\.");
					property = obj.getDynamicObjectType().getProperty(columns[columns.length - 1]);
				}
			} else {
				String[] columns = column.split("\\.");
				property = obj.getDynamicObjectType().getProperty(columns[0]);
			}
			if (null == property) {
				return valStr;
			}

			Object columnVal = obj.get(column);

			// A combo value is replaced by the name getItemByName returns. When that name is
			// empty, the raw value falls through to the generic handling below.
			if (property instanceof ComboProp) {
				ComboProp comboPro = (ComboProp) property;
				String comboName = comboPro.getItemByName(String.valueOf(columnVal));
				if (StringUtils.isNotEmpty(comboName)) {
					return comboName;
				}
			} else if (property instanceof AdminDivisionProp) {
				// 行政区域
				return getAdminDivisionVal(column, obj);
			}

			// A referenced object shows its name property when it has one, otherwise its primary
			// key.
			if (columnVal instanceof DynamicObject) {

				DynamicProperty nameProperty = ((DynamicObject) columnVal).getDynamicObjectType().getProperty("name");
				if (null != nameProperty) {
					valStr = ((DynamicObject) columnVal).getString("name");
				} else {
					valStr = ((DynamicObject) columnVal).getPkValue();
				}
			} else if (columnVal instanceof BigDecimal) {
				// A zero amount is shown as empty. A non-zero amount is rounded half up to
				// getScale's result, so 2.345 at scale 2 becomes 2.35.
				if (((BigDecimal) columnVal).compareTo(BigDecimal.ZERO) == 0) {
					valStr = "";
				} else {
					valStr = ((BigDecimal) columnVal).setScale(getScale(columnModel, obj), RoundingMode.HALF_UP);
				}
			} else if (columnVal instanceof Boolean) {
				if ((Boolean) columnVal) {
					valStr = ResManager.loadKDString("是", "PbdTableConfigHandle_2", "scm-common");
				} else {
					valStr = ResManager.loadKDString("否", "PbdTableConfigHandle_3", "scm-common");
				}
			} else if (columnVal instanceof Date) {
				// The date pattern comes from the field's format, falling back to yyyy-MM-dd.
				String format = columnModel.getFormat();
				if (StringUtils.isEmpty(format)) {
					format = "yyyy-MM-dd";
				}

				valStr = DateUtil.date2str((Date) columnVal, format);
			} else if (null == columnVal) {
				valStr = "";
			} else {
				valStr = columnVal;
			}
		} catch (Exception e) {
			log.info("####getval exeption：" + e.getMessage());
		}
		return valStr;
	}

	/**
	 * 获取行政区域值
	 * 
	 * @param column
	 * @param obj
	 * @return
	 */
	public Object getAdminDivisionVal(String column, DynamicObject obj) {
		// The stored value is parsed as a numeric admin division id. If a record is found its full
		// name is shown; otherwise the raw value is returned. A non-numeric value throws, and
		// getVal's catch turns it into an empty string.
		Object columnVal = obj.get(column);
		if (StringUtils.isNotBlank(columnVal)) {
			QFilter fitler = new QFilter("id", "=", Long.valueOf(String.valueOf(columnVal)));
			DynamicObject dynamicObject = QueryServiceHelper.queryOne("bd_admindivision", "id,name,fullname",
					fitler.toArray());
			if (null != dynamicObject) {
				return dynamicObject.getString("fullname");
			}
		}
		return columnVal;
	}

	/**
	 * 获取合计值
	 * 
	 * @return
	 */
	public Object getSumVal(TableFieldProModel tableFieldProModel, List<DynamicObject> cols) {
		// Only values that getVal returns as BigDecimal are added, and they are already rounded to
		// display scale. For example, 1.005 and 2.004 at scale 2 add up as 1.01 plus 2.00, giving
		// "3.01". Empty lists give "0".
		BigDecimal sumVal = BigDecimal.ZERO;

		for (DynamicObject col : cols) {
			Object val = getVal(tableFieldProModel, col);
			if (val instanceof BigDecimal) {
				sumVal = sumVal.add((BigDecimal) val);
			}
		}

		return String.valueOf(sumVal);
	}

	/**
	 * 属性到精度的映射
	 */
	public Map<String, Integer> proScaleMap = new HashMap<>(8);

	/**
	 * 计算动态属性精度
	 * 
	 * @param columnModel 列名
	 * @param col
	 * @return
	 */
	public int getScale(TableFieldProModel columnModel, DynamicObject col) {

		// A non-empty format is parsed as an integer scale, for example "2" gives 2. A non-numeric
		// format throws, and the caller getVal turns that into an empty cell.
		String column = columnModel.getField();
		int scale = 6;
		String format = columnModel.getFormat();
		if (StringUtils.isNotEmpty(format)) {
			Integer scaleVal = Integer.valueOf(format);
			scale = scaleVal;
			return scale;
		}
		// The property is looked up by the full field name, so a dotted path finds no property and
		// falls to getOtherScale.
		DynamicProperty property = col.getDynamicObjectType().getProperty(column);
		// Price and amount fields take the currency's precision and quantity fields the unit's.
		// getCurrency and getUnit return null here, so these fields keep the default of 6.
		if (property instanceof PriceProp) {
			// 价格
			DynamicObject currency = getCurrency(col, column);
			if (Objects.nonNull(currency)) {
				scale = currency.getInt("priceprecision");
			}
		} else if (property instanceof AmountProp) {
			// 金额
			DynamicObject currency = getCurrency(col, column);
			if (Objects.nonNull(currency)) {
				scale = currency.getInt("amtprecision");
			}
		} else if (property instanceof QtyProp) {
			DynamicObject unit = getUnit(col, column);
			if (Objects.nonNull(unit)) {
				scale = unit.getInt("precision");
			}
		} else {
			// 其他
			scale = getOtherScale(columnModel, col);
		}

		return scale;
	}

	/**
	 * 默认为6
	 * 
	 * @param columnModel
	 * @param col
	 * @return
	 */
	public int getOtherScale(TableFieldProModel columnModel, DynamicObject col) {
		// Scale for number fields that are not price, amount or quantity; fixed at 6.
		return 6;
	}

	/**
	 * 获取单位精度
	 * 
	 * @param col
	 * @param column
	 * @return
	 */
	public DynamicObject getUnit(DynamicObject col, String column) {
		// Returning null leaves quantity fields at getScale's default scale.
		return null;
	}

	/**
	 * 获取币别精度
	 * 
	 * @param col
	 * @param column
	 * @return
	 */
	public DynamicObject getCurrency(DynamicObject col, String column) {
		// Returning null leaves price and amount fields at getScale's default scale.
		return null;
	}

	/**
	 * 初始化表格配置信息
	 * 
	 * @param context
	 * @param obj
	 */
	public void initTableConfig(TableContext context, DynamicObject obj) {
		// The request params become the user configuration, which initData later reads for row and
		// column filters.
		TableConfigModel configModel = new TableConfigModel();

		// 用户配置
		Map<String, Object> params = context.getParams();

		TableUserConfigModel userConfigModel = null;
		if (params != null) {
			userConfigModel = new TableUserConfigModel(params);
			context.setUserConfigModel(userConfigModel);
		}

		// The entity key must be set before initTableConfigFilter, which builds the saved
		// condition against this entity's metadata.
		configModel.setEntityKey(context.getEntityKey());
		// These fixed keys serve both as column ids in the output and as keys into the user's
		// selection map.
		configModel.setMergeKey("mergeinfo");
		configModel.setSplitKey("splitinfo");
		configModel.setSumKey("sum");

		configModel.setOrderBy(obj.getString("orderby"));
		configModel.setMaxSize(obj.getInt("maxsize"));
		configModel.setRankType(obj.getString("rank"));

		// 分组
		initTableGroupConfig(configModel, obj);
		// 条件筛选
		initTableConfigFilter(configModel, obj);

		// 构建显示列
		configModel.setMergeName(obj.getString("mergename"));
		configModel.setSplitName(obj.getString("splitname"));
		configModel.setSumName(obj.getString("sumname"));

		List<String> userMergeConfigList = null;
		List<String> userSplitConfigList = null;
		List<String> userSumConfigList = null;

		Boolean isExport = Boolean.FALSE;
		// The selection map is nested. The merge entry holds the merge field list, and the split
		// entry holds both the split list and the sum list.
		if (null != userConfigModel && null != userConfigModel.getSelectMap()) {
			Map<String, List<String>> selectMergePro = userConfigModel.getSelectMap()
					.get(configModel.getMergeKey());
			userMergeConfigList = selectMergePro.get(configModel.getMergeKey());

			Map<String, List<String>> selectSplitPro = userConfigModel.getSelectMap()
					.get(configModel.getSplitKey());
			userSplitConfigList = selectSplitPro.get(configModel.getSplitKey());

			userSumConfigList = selectSplitPro.get(configModel.getSumKey());

		}

		// In export mode every configured merge, split and sum field is treated as selected.
		if (null != userConfigModel && userConfigModel.getExport() != null) {
			isExport = userConfigModel.getExport();
		}
		// 合并列
		initTableMergeConfig(configModel, obj, userMergeConfigList, isExport);

		// 拆分列
		initTableSplitConfig(configModel, obj, userSplitConfigList, isExport);

		// 合计列
		initTableSumConfig(configModel, obj, userSumConfigList, isExport);

		context.setConfigModel(configModel);
	}

	/**
	 * 合并列初始化
	 * 
	 * @param configModel
	 * @param obj
	 * @param userMergeConfigList
	 * @param isExport
	 */
	public void initTableMergeConfig(TableConfigModel configModel, DynamicObject obj, List<String> userMergeConfigList,
			Boolean isExport) {
		// Linked maps keep the configuration's entry order, which becomes the display order. A
		// repeated property key replaces the earlier entry but keeps its original position.
		Map<String, TableFieldProModel> mergeFieldProMap = new LinkedHashMap<>();
		Map<String, TableFieldProModel> mergeSelectFieldProMap = new LinkedHashMap<>();

		DynamicObjectCollection mergeCols = obj.getDynamicObjectCollection("mergeentryentity");
		for (DynamicObject mergeCol : mergeCols) {
			TableFieldProModel fieldPro = new TableFieldProModel();
			String proKey = mergeCol.getString("mergeprokey");
			String mergeName = mergeCol.getString("mergefieldname");
			String mergeDisName = mergeCol.getString("mergedisplayname");
			// A blank display name falls back to the field name.
			mergeDisName = null != mergeDisName && mergeDisName.trim().length() > 0 ? mergeDisName : mergeName;
			fieldPro.setField(proKey);
			fieldPro.setFieldName(mergeName);
			fieldPro.setDisplayName(mergeDisName);
			fieldPro.setMergeField(true);
			fieldPro.setParamType(mergeCol.getString("mergeparamtype"));
			fieldPro.setFormat(mergeCol.getString("mergeformat"));

			boolean isFilter = mergeCol.getBoolean("isfiltermerge");
			// The show flag always keeps the configuration default, even when the user's selection
			// overrides which fields are selected.
			fieldPro.setShowField(isFilter);

			mergeFieldProMap.put(proKey, fieldPro);

			// Precedence is export, then the user's list, then the configuration flag. For
			// example, a user list of ["a"] selects only a whatever the flags say, and an empty
			// list selects nothing.
			if (isExport) {
				isFilter = true;
			} else if (null != userMergeConfigList) {
				isFilter = userMergeConfigList.contains(proKey);
			}

			if (isFilter) {
				mergeSelectFieldProMap.put(proKey, fieldPro);
			}
		}

		configModel.setMergeFieldMap(mergeFieldProMap);
		configModel.setMergeSelectFieldMap(mergeSelectFieldProMap);
	}

	/**
	 * 初始化拆分列属性
	 * 
	 * @param configModel
	 * @param obj
	 * @param userConfigList
	 * @param isExport
	 */
	public void initTableSplitConfig(TableConfigModel configModel, DynamicObject obj, List<String> userConfigList,
			Boolean isExport) {
		// Same ordering and duplicate-key behaviour as the merge fields. The selected split fields
		// decide how many rows each row group spans.
		Map<String, TableFieldProModel> splitProMap = new LinkedHashMap<>();
		Map<String, TableFieldProModel> splitSelectProMap = new LinkedHashMap<>();

		DynamicObjectCollection splitCols = obj.getDynamicObjectCollection("splitentryentity");
		for (DynamicObject splitCol : splitCols) {
			TableFieldProModel fieldPro = new TableFieldProModel();
			String proKey = splitCol.getString("splitprokey");
			String splitName = splitCol.getString("splitfieldname");
			String splitDisName = splitCol.getString("splitdisplayname");
			splitDisName = null != splitDisName && splitDisName.trim().length() > 0 ? splitDisName : splitName;

			boolean isFilter = splitCol.getBoolean("isfiltersplit");
			fieldPro.setField(proKey);
			fieldPro.setFieldName(splitName);
			fieldPro.setDisplayName(splitDisName);
			fieldPro.setSplitField(true);
			fieldPro.setParamType(splitCol.getString("splitparamtype"));
			fieldPro.setFormat(splitCol.getString("splitformat"));
			fieldPro.setShowField(isFilter);

			splitProMap.put(proKey, fieldPro);

			// Same precedence as for merge fields: export, then the user's list, then the
			// configuration flag.
			if (isExport) {
				isFilter = true;
			} else if (null != userConfigList) {
				isFilter = userConfigList.contains(proKey);
			}

			if (isFilter) {
				splitSelectProMap.put(proKey, fieldPro);
			}

		}

		configModel.setSplitFieldMap(splitProMap);
		configModel.setSplitSelectFieldMap(splitSelectProMap);
	}

	/**
	 * 初始化合计列信息
	 * 
	 * @param configModel
	 * @param obj
	 * @param userConfigList
	 * @param isExport
	 */
	public void initTableSumConfig(TableConfigModel configModel, DynamicObject obj, List<String> userConfigList,
			Boolean isExport) {
		// The selected sum fields decide how many sum rows setSumData appends, one per field.
		Map<String, TableFieldProModel> sumProMap = new LinkedHashMap<>();
		Map<String, TableFieldProModel> sumSelectProMap = new LinkedHashMap<>();

		DynamicObjectCollection sumCols = obj.getDynamicObjectCollection("sumentryentity");
		for (DynamicObject sumCol : sumCols) {
			TableFieldProModel fieldPro = new TableFieldProModel();
			String proKey = sumCol.getString("sumprokey");
			String sumName = sumCol.getString("sumfieldname");
			String sumDisName = sumCol.getString("sumdisplayname");
			sumDisName = null != sumDisName && sumDisName.trim().length() > 0 ? sumDisName : sumName;
			boolean isFilter = sumCol.getBoolean("isfiltersum");
			fieldPro.setField(proKey);
			fieldPro.setFieldName(sumName);
			fieldPro.setDisplayName(sumDisName);
			fieldPro.setSumField(true);
			fieldPro.setParamType(sumCol.getString("sumparamtype"));
			fieldPro.setFormat(sumCol.getString("sumformat"));
			fieldPro.setShowField(isFilter);

			sumProMap.put(proKey, fieldPro);

			// Same precedence as for merge and split fields: export, then the user's list, then
			// the configuration flag.
			if (isExport) {
				isFilter = true;
			} else if (null != userConfigList) {
				isFilter = userConfigList.contains(proKey);
			}

			if (isFilter) {
				sumSelectProMap.put(proKey, fieldPro);
			}

		}

		configModel.setSumFieldMap(sumProMap);
		configModel.setSumSelectFieldMap(sumSelectProMap);
	}

	/**
	 * 初始化分组
	 * 
	 * @param configModel
	 * @param obj
	 */
	public void initTableGroupConfig(TableConfigModel configModel, DynamicObject obj) {
		TableGroupModel rowGroupModel = null;
		TableGroupModel columnGroupModel = null;

		// Group type "1" is the row group and "2" the column group. A later entry of the same type
		// replaces an earlier one, and other types are ignored.
		DynamicObjectCollection groupCols = obj.getDynamicObjectCollection("groupentryentity");
		for (DynamicObject groupCol : groupCols) {
			String groupType = groupCol.getString("grouptype");
			TableGroupModel model = new TableGroupModel();
			model.setGroupType(groupType);
			model.setGroupKey(groupCol.getString("groupkey"));
			model.setGroupName(groupCol.getString("groupname"));
			model.setFillter(groupCol.getBoolean("isfiltergroup"));
			model.setFilterName(groupCol.getString("filtername"));
			if ("1".equals(groupType)) {
				rowGroupModel = model;
			} else if ("2".equals(groupType)) {
				columnGroupModel = model;
			}
		}
		// Without a configured group, both axes fall back to grouping by "id", with no group name
		// or filter name set.
		if (null == rowGroupModel) {
			// 默认行分组
			rowGroupModel = new TableGroupModel();
			rowGroupModel.setGroupType("1");
			rowGroupModel.setGroupKey("id");
		}
		if (null == columnGroupModel) {
			// 默认列分组
			columnGroupModel = new TableGroupModel();
			columnGroupModel.setGroupType("2");
			columnGroupModel.setGroupKey("id");
		}
		configModel.setRowGroup(rowGroupModel);
		configModel.setColumnGroup(columnGroupModel);
	}

	/**
	 * 初始化筛选
	 * 
	 * @param configModel
	 * @param obj
	 */
	public void initTableConfigFilter(TableConfigModel configModel, DynamicObject obj) {
		// The condition_tag value is preferred, and condition is the fallback.
		Object content = obj.get("condition_tag");
		if (StringUtils.isBlank(content)) {
			content = obj.get("condition");
		}
		if (StringUtils.isBlank(content)) {
			return;
		}
		String filter = String.valueOf(content);
		// Strings of four or fewer characters after trimming are treated as no condition, so a
		// short empty JSON value adds no filter.
		if (StringUtils.isBlank(filter) || filter.equals("") || filter.trim().length() <= 4) {
			return;
		}

		// The saved condition is rebuilt into a QFilter against the entity's metadata, which
		// getData then combines with the caller's filter.
		FilterCondition filterCondition = SerializationUtils.fromJsonString(filter,
				FilterCondition.class);
		MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(configModel.getEntityKey());
		FilterBuilder filterBuilder = new FilterBuilder(mainEntityType, filterCondition);
		filterBuilder.buildFilter();
		configModel.setFilter(filterBuilder.getQFilter());
	}

}
