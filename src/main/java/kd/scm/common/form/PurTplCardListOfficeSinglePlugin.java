/*
 * List plugin that splits a bill list into tabs defined by enabled pbd_list_status records for the
 * list's entity, filters the list by the current tab, and shows a record count in each tab title.
 * setFilter turns each record's stored condition into a QFilter keyed by tab and adds the current
 * tab's filter to the list query; selecting a tab clears the selection and refreshes the list.
 * After binding, afterBindData takes the list's filters and drops the ones matching the current
 * tab's filter. handleTab then counts the rows that each tab's filter gives on top of the
 * remaining filters, writes name(count) titles, and hides tabs that have no count or no record.
 * tab_0 always stands for the whole list.
 */
package kd.scm.common.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.datamodel.IListModel;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.list.IListDataProvider;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.lang.Lang;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;

public class PurTplCardListOfficeSinglePlugin extends AbstractListPlugin implements RowClickEventListener, ClickListener,
        TabSelectListener {

    /**
     * Listeners are attached only when the controls exist on the form, so layouts without the
     * label or the tab container do not fail here.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
		Label label = getView().getControl("labelap");
        if (label != null) {
            label.addClickListener(this);
        }
        
        Tab tab = getView().getControl("tabap");
		if (tab != null) {
			tab.addTabSelectListener(this);
		}

    }

    /**
     * Clearing first keeps rows selected under the old tab from carrying over into the refreshed
     * list.
     */
    @Override
	public void tabSelected(TabSelectEvent tabSelectEvent) {
        //选择tab则清除已选中行
		BillList billList = this.getControl("billlistap");
		billList.clearSelection();
		// 重新加载数据
		billList.refresh();
	}

    /**
     * Lookup lists are forced to the grid view; other lists keep their configured default.
     */
    @Override
    public void beforeBindData(EventObject e) {
        BillList billList = getControl("billlistap");
        // 查找模式下使用表格视图
        if (((ListShowParameter)this.getView().getFormShowParameter()).isLookUp()) {
            billList.setDefaultView("gridview");
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        BillList billList = getControl("billlistap");
        if(billList != null){
            IListModel listModel = billList.getListModel();
            IListDataProvider provider = listModel.getProvider();
            if(provider != null){
                List<QFilter> list = provider.getQFilters();
                List<QFilter> queryList = new ArrayList<QFilter>(8);
                String entityId = billList.getEntityId();
                
                if(StringUtils.isNotEmpty(entityId)){
	                // The name field is loaded here, unlike in setFilter, because handleTab builds
	                // the tab titles from it.
	                Map<Object, DynamicObject> load = BusinessDataServiceHelper.loadFromCache(
	                        "pbd_list_status",
	                        "id,tabgroup,billfilterjson_tag,name",
	                        new QFilter[] { new QFilter("enable", "=", "1")
	                                .and(new QFilter("sourcebill", "=", entityId)) });

					Tab tab = getView().getControl("tabap");
					// Without the tab container there is nothing to count or title, so the method
					// stops before any count query runs.
					if (tab == null) {
						return;
					}
					String currentTab = tab.getCurrentTab();
					Map<String, QFilter> generatePresetTabMapping = generatePresetTabMapping(entityId, load);
					// 获取qfilter中的属性字段，这样可以在绑定数据的过滤中去掉
					List<String> qfProperties = getQfilterProperties(currentTab, generatePresetTabMapping);
		            // Filters whose property matches the current tab's filter, or is origin, are
		            // dropped, so each tab's count below applies its own condition rather than the
		            // current tab's.
		            for (QFilter filter : list) {
		            	if(qfProperties != null && filter != null && !qfProperties.contains(filter.getProperty()) && !"origin".equals(filter.getProperty())){
		                    queryList.add(filter );
		                }
		            }
	                this.handleTab(entityId, queryList, generatePresetTabMapping, load, true);
                }
            }
        }
    }
	/**
	 * Collects the property of the current tab's filter and of each filter nested in it; an
	 * unknown tab gives an empty list, so no provider filter is dropped.
	 */
	private List<String> getQfilterProperties(String currentTab, Map<String, QFilter> generatePresetTabMapping) {
		List<String> asList = new ArrayList<String>(8);
		QFilter qf = generatePresetTabMapping.get(currentTab);
		if (qf != null) {
			String properties = qf.getProperty();
			asList.add(properties);
			List<QFilter.QFilterNest> nests = qf.getNests(true);
			for (QFilter.QFilterNest nest : nests) {
				QFilter filter = nest.getFilter();
				asList.add(filter.getProperty());
			}
		}
		return asList;
	}
    @Override
	public void setFilter(SetFilterEvent e) {
    	// The current tab's filter is appended to the event's filters; a tab with no entry in the
    	// mapping, or one mapped to null, leaves the query unchanged, and tab_0 adds only its
    	// match-all filter.
    	super.setFilter(e);
		Tab tab = getView().getControl("tabap");
		if (tab == null) {
			return;
		}
		BillList billList = this.getControl("billlistap");
		String entityName = billList.getEntityId();
		Map<Object, DynamicObject> load = BusinessDataServiceHelper.loadFromCache("pbd_list_status",
				"id,tabgroup,billfilterjson_tag",
				new QFilter[] {
						new QFilter("enable", "=", "1").and(new QFilter("sourcebill", "=", entityName)) });
		Map<String, QFilter> generatePresetTabMapping = generatePresetTabMapping(entityName, load);
		String currentTab = tab.getCurrentTab();
		QFilter qFilter = generatePresetTabMapping.get(currentTab);
		if (qFilter != null) {
			e.getQFilters().add(qFilter);
		}
	}
    
    private void handleTab(String entityName, List<QFilter> filters, Map<String, QFilter> generatePresetTabMapping,
            Map<Object, DynamicObject> load, boolean isBill) {
		if (!isBill) {
			return;
		}
		// 提供给getDataCountInfo使用
		List<QFilter> newfilters = new ArrayList<QFilter>(filters);

        Map<String, Integer> countInfo = getDataCountInfo(entityName, generatePresetTabMapping,newfilters);
        Map<String, String> nameMapping = generatePresetTabNameMapping(load);
        for (Map.Entry<String, String> entry : nameMapping.entrySet()) {
            String key = entry.getKey();
            Map<String, Object> map = new HashMap<String, Object>(2);
            Map<String, Object> mulLanguageObj = new HashMap<String, Object>(2);
            // Only tabs that appear in both the name mapping and the counts get a title; a tab
            // named Pending with 5 matching bills is titled Pending(5) under the current language
            // key.
            Integer count = countInfo.get(key);
            if (count != null) {
                String value = entry.getValue();
                String pageTabMsg = String.format("%1$s(%2$d)", value, count);
                // 按当前语言更新页签标题
                mulLanguageObj.put(Lang.get().name(), pageTabMsg);
                map.put("text", mulLanguageObj);
                getView().updateControlMetadata(key, map);
            } else {
                // 无计数的页签隐藏
                getView().setVisible(false, key);
            }
        }

        // This second pass hides every tab control that no enabled record names and that is not
        // tab_0, so tabs present in the form but not configured stay hidden.
        Tab tabap = getView().getControl("tabap");
        List<Control> items = tabap.getItems();
        for (Control item : items) {
            String key = item.getKey();
            if (!nameMapping.containsKey(key)) {
                getView().setVisible(false, key);
            }
        }

    }

    /**
     * Builds a mapping from tab key to QFilter using the records' billfilterjson_tag; load is
     * reloaded only when the caller passes null.
     */
    private Map<String, QFilter> generatePresetTabMapping(String entityId, Map<Object, DynamicObject> load) {
        Map<String, QFilter> tabStatusMapping = new HashMap<String, QFilter>();
        QFilter qFilter1 = new QFilter("enable", "=", "1").and(new QFilter("sourcebill", "=", entityId));
        if (load == null) {
            load = BusinessDataServiceHelper.loadFromCache("pbd_list_status", "id,tabgroup,billfilterjson_tag",  
                    new QFilter[] { qFilter1 });
        }
        for (Map.Entry<Object, DynamicObject> entry : load.entrySet()) {
            QFilter qFilter = null;
            DynamicObject data = entry.getValue();
            String tabKey = data.getString("tabgroup");
            String billfilterjson = data.getString("billfilterjson_tag");
            if (StringUtils.isNotEmpty(tabKey)) {
                CRCondition condition = null;
                // The JSON is read as a CRCondition first; if that gives no filter condition and
                // no expression, it is read again as a plain FilterCondition and wrapped. Any
                // parse exception is swallowed, leaving condition as it was at that moment.
                try {
                    condition = StringUtils.isEmpty(billfilterjson) ? null
                            : SerializationUtils.fromJsonString(billfilterjson, CRCondition.class);
                    // 解析不出CRCondition时按FilterCondition解析
                    if (condition == null
                            || (condition.getFilterCondition() == null && StringUtils.isEmpty(condition.getExpression()))) {
                        FilterCondition filterCondition = StringUtils.isEmpty(billfilterjson) ? null
                                : SerializationUtils.fromJsonString(billfilterjson, FilterCondition.class);
                        condition = new CRCondition();
                        condition.setFilterCondition(filterCondition);
                    }
                } catch (Exception e) {
                }
                if (condition != null) {

                    // The filter condition is compiled against the main entity type of the list's
                    // form; an expression, if present, is then joined to it with and, or used
                    // alone.
                    String entityTypeId = FormMetadataCache.getFormConfig(entityId).getEntityTypeId();
                    MainEntityType entityType = MetadataServiceHelper.getDataEntityType(entityTypeId);
                    if (condition.getFilterCondition() != null) {
                        FilterBuilder filterBuilder = new FilterBuilder(entityType, condition.getFilterCondition());
                        filterBuilder.buildFilter();
                        qFilter = filterBuilder.getQFilter();
                    }
                    String expression = condition.getExpression();
                    if (StringUtils.isNotEmpty(expression)) {
                        if (qFilter != null) {
                            qFilter.and(QFilter.of(expression));
                        } else {
                            qFilter = QFilter.of(expression);
                        }
                    }
                }

                // A tab whose condition could not be read still gets an entry mapped to null, so
                // it is counted with the list filters alone and setFilter adds nothing for it.
                tabStatusMapping.put(tabKey, qFilter);
            }
        }
        // tab_0 is put last, so it always maps to a match-all filter and replaces any record that
        // used the same key.
        tabStatusMapping.put("tab_0", QFilter.of("1=1"));
        return tabStatusMapping;
    }

    /**
     * Maps each record's tabgroup to its name in the current locale, plus tab_0 titled from the
     * resource string for all; unlike the filter mapping, records with an empty tabgroup are not
     * skipped.
     */
    private Map<String, String> generatePresetTabNameMapping(Map<Object, DynamicObject> load) {

        Map<String, String> tabStatusMapping = new HashMap<String, String>(8);
        for (Map.Entry<Object, DynamicObject> entry : load.entrySet()) {
            DynamicObject value = entry.getValue();
            String key = value.getString("tabgroup");
            ILocaleString name = value.getLocaleString("name");
            tabStatusMapping.put(key, name.getLocaleValue());
        }
        tabStatusMapping.put("tab_0", ResManager.loadKDString("全部", "PurTplCardListOfficePlugin_0",
                "scm-common", new Object[0]));
        return tabStatusMapping;
    }

    /**
	 * 获取计数信息
	 * 
	 * @param entityName   实体标识
	 * @param tabStatusMapping 页签与过滤条件的映射
	 * @param originfilters 原始过滤条件
	 * @return Map
	 */
	private Map<String, Integer> getDataCountInfo(String entityName, Map<String, QFilter> tabStatusMapping,
			List<QFilter> originfilters) {
		DataSet dataSet = null;
		Map<String, Integer> resMap = new HashMap<String, Integer>(8);
		try {
			for (Map.Entry<String, QFilter> entry : tabStatusMapping.entrySet()) {
				String key = entry.getKey();
				// Each tab starts from a fresh copy of the original filters, so one tab's
				// condition never leaks into the next count.
				List<QFilter> filters = new ArrayList<QFilter>(originfilters);
				QFilter qFilter = tabStatusMapping.get(key);
				if (qFilter != null) {
					filters.add(qFilter);
				}
				dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), entityName, "id,billstatus",
						filters.toArray(new QFilter[filters.size()]), "createtime asc");
				// The count is taken on a copy of the data set, and the original is closed right
				// after.
				int count = dataSet.copy().count("id", true);
				resMap.put(entry.getKey(), count);
				// 每个页签的数据集用完即关闭
				dataSet.close();
				// Nulling after closing keeps the finally block from closing the same data set
				// twice; that block only closes one left open when a query or count throws.
				dataSet = null;
			}
		} finally {
			if (dataSet != null) {
				dataSet.close();
			}
		}
		return resMap;
	}
	
}
