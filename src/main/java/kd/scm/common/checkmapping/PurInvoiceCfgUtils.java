/*
 * Reads the enabled invoice workbench settings ("pur_invoice_cfg" and "pur_wobench_list_config")
 * and the form and list metadata of bills to drive a workbench page. The query methods return
 * number-to-basename maps in orderindex order, or wrap one loaded record in PurInvoiceCfg or
 * PurWobenchListConfig. The metadata helpers turn a bill's list toolbar and list columns into
 * PurCheckMappingFieldProp lists, and splitFields matches those against a visibility map.
 * updateTabCount ties these together: it collects the tab pages with getTabMap and finds each
 * tab's list bill in PurWobenchListConfig. It then builds an in-container list view to count that
 * bill's rows and writes the count into the tab caption with updateFieldCount.
 */
package kd.scm.common.checkmapping;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.container.TabPageAp;
import kd.bos.mservice.form.FormServiceImpl;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.util.BussinessTypeUtils;

public class PurInvoiceCfgUtils {

    /**
     * 根据发票工作台单据标识，获取发票编号
     */
    public static Map<String, String> findPurInvoiceCfgsByWobenchListBill(String wobenchlistbill) {
        // LinkedHashMap keeps the orderindex order of the query. If a number repeats, it keeps its
        // first position and takes the later basename.
        Map<String, String> map = new LinkedHashMap<String, String>(8);
        // The enabled flag is compared with the char '1'. The other lookups in this class use the
        // same filter.
        QFilter filter = new QFilter("isenable", "=", '1');
        filter.and("wobenchlistbill", "=", wobenchlistbill);
        DynamicObjectCollection purCheckMappings = QueryServiceHelper.query("pur_invoice_cfg",
                "id,number,basename,isenable,type", filter.toArray(), "orderindex asc");
        for (DynamicObject dy : purCheckMappings) {
            String number = dy.getString("number");
            String name = dy.getString("basename");
            map.put(number, name);
        }
        return map;
    }

    /**
     * 根据类型，获取启用状态的发票工作台编号及名称
     */
    public static Map<String, String> findPurInvoiceCfgsByType(String type) {
        // Built the same way as the workbench lookup above, but filtered on the type column.
        Map<String, String> map = new LinkedHashMap<String, String>(8);
        QFilter filter = new QFilter("isenable", "=", '1');
        filter.and("type", "=", type);
        DynamicObjectCollection purCheckMappings = QueryServiceHelper.query("pur_invoice_cfg",
                "id,number,basename,isenable,type", filter.toArray(), "orderindex asc");
        for (DynamicObject dy : purCheckMappings) {
            String number = dy.getString("number");
            String name = dy.getString("basename");
            map.put(number, name);
        }
        return map;
    }

    /**
     * 获取启用状态的发票工作台类型
     */
    public static Map<String, String> findPurInvoiceCfgs() {
        Map<String, String> map = new LinkedHashMap<String, String>(8);
        QFilter filter = new QFilter("isenable", "=", '1');
        // The type is fixed to "invoice", so the result matches
        // findPurInvoiceCfgsByType("invoice").
        filter.and("type", "=", "invoice");
        DynamicObjectCollection purCheckMappings = QueryServiceHelper.query("pur_invoice_cfg",
                "id,number,basename,isenable,type", filter.toArray(), "orderindex asc");
        for (DynamicObject dy : purCheckMappings) {
            String number = dy.getString("number");
            String name = dy.getString("basename");
            map.put(number, name);
        }
        return map;
    }

    /**
     * 根据编号获取启用状态的发票工作台配置
     */
    public static PurInvoiceCfg findPurInvoiceCfgs(String number) {
        // A blank number returns null without querying. Null is also returned when no enabled
        // record has that number.
        if (!StringUtils.isBlank(number)) {
            QFilter filter = new QFilter("number", "=", number);
            filter.and("isenable", "=", '1');
            // loadSingle returns the whole business object for the PurInvoiceCfg constructor, not
            // just the few selected columns used by the map lookups.
            DynamicObject obj = BusinessDataServiceHelper.loadSingle("pur_invoice_cfg",
                    filter.toArray());
            return obj == null ? null : new PurInvoiceCfg(obj);
        }
        return null;
    }

    /**
     * 构造VMI结算过滤条件
     *
     * @return Map<String, Map < String, Object>>
     */
    public static Map<String, Map<String, Object>> wrapVmiFilterMap() {
        Map<String, Map<String, Object>> filterMap = new HashMap<>();
        Map<String, Object> vmiMap = new HashMap<>(1);
        // 业务类型过滤
        Set<Long> biztypeSet = new HashSet<>(2);
        // The ids returned for the suffix "130" form the set that the comments here call VMI
        // business types.
        List<Long> bussnissTypeIdsBySuffix = BussinessTypeUtils
                .getBussnissTypeIdsBySuffix("130");
        biztypeSet.addAll(bussnissTypeIdsBySuffix);
        QFilter qfilter = new QFilter("businesstype", "not in", biztypeSet);
        // 增加VMI过滤条件（VMI业务、vmisettle=1）
        QFilter vmisettleFilter = new QFilter("businesstype", "in", biztypeSet).and(new QFilter(
                "vmisettle", "=", "1"));
        // The resulting filter is "businesstype not in set OR (businesstype in set AND vmisettle =
        // '1')". Rows of other business types always pass, and rows of the set pass only when
        // vmisettle is "1".
        qfilter.or(vmisettleFilter);
        vmiMap.put("qfilter", qfilter);
        // Callers reach the filter through filterMap.get("vmisettle").get("qfilter").
        filterMap.put("vmisettle", vmiMap);
        return filterMap;
    }

    /**
     * 获取发票的工作台集合列表设置
     */
    public static PurWobenchListConfig findPurWobenchListConfig(String wobenchbill) {
        if (!StringUtils.isBlank(wobenchbill)) {
            QFilter filter = new QFilter("isenable", "=", '1');
            // Matches on the referenced workbench bill's number, not its id.
            filter.and("wobenchbill.number", "=", wobenchbill);
            DynamicObject obj = BusinessDataServiceHelper.loadSingle("pur_wobench_list_config",
                    filter.toArray());
            return obj == null ? null : new PurWobenchListConfig(obj);
        }
        return null;
    }

    /**
     * 根据标识获取表单所有的按钮及key
     *
     * @param targetbillKey 单据标识
     * @return List<PurCheckMappingFieldProp> 字段数据
     */
    public static List<PurCheckMappingFieldProp> getListOpProps(String targetbillKey) {
        List<PurCheckMappingFieldProp> fieldProps = new ArrayList<PurCheckMappingFieldProp>(8);
        Map<String, Object> listToolBar = FormMetadataCache.getListToolBar(targetbillKey);
        Object items = listToolBar.get("items");
        // If the toolbar has no "items" list, the result is empty. Entries that are not maps are
        // skipped.
        if (items instanceof List) {
            List<?> listData = (List) items;
            for (Object item : listData) {
                if (item instanceof Map) {
                    PurCheckMappingFieldProp fieldProp = new PurCheckMappingFieldProp();
                    Map field = (Map) item;
                    String id = (String) field.get("id");
                    String key = (String) field.get("opk");
                    Object text = field.get("text");
                    // Only the zh_CN caption is read. When "text" is not a map, targetobjcolno
                    // stays unset.
                    if (text instanceof Map) {
                        Map caption = (Map) text;
                        Object captionName = caption.get("zh_CN");
                        fieldProp.setTargetobjcolno(captionName != null ? captionName.toString() : "");
                    }
                    // The toolbar item id goes into targetobjcol and the operation key "opk" goes
                    // into id. getListFieldProps fills the same two fields from different sources.
                    fieldProp.setTargetobjcol(id);
                    fieldProp.setId(key);
                    fieldProps.add(fieldProp);
                }
            }
        }
        return fieldProps;
    }

    /**
     * 分割要显示和隐藏的字段集合
     *
     * @param originOpProps 原始字段数据
     * @param map 字段显隐配置
     * @param showFields 显示的字段
     * @param hiddenFields 隐藏的字段
     */
    public static void splitFields(List<PurCheckMappingFieldProp> originOpProps, Map<String, Boolean> map,
            List<String> showFields, List<String> hiddenFields) {
        // The targetobjcol values are gathered into a set so each configured key is checked in
        // constant time.
        Set<String> fieldPropsSet = originOpProps.stream()
                .map(PurCheckMappingFieldProp::getTargetobjcol).collect(Collectors.toSet());
        for (Map.Entry<String, Boolean> entry : map.entrySet()) {
            String key = entry.getKey();
            Boolean isShow = entry.getValue();
            // Only keys in both inputs are sorted. For props {a,b} and map {a:true, c:false},
            // showFields gets [a] and hiddenFields stays empty; b is added to neither list because
            // the map has no entry for it.
            if (fieldPropsSet.contains(key)) {
                if (isShow) {
                    showFields.add(key);
                } else {
                    hiddenFields.add(key);
                }
            }

        }
    }

    /**
     * 根据标识获取表单所有的字段集合
     *
     * @param targetbillKey 单据标识
     * @return List<PurCheckMappingFieldProp> 字段数据
     */
    public static List<PurCheckMappingFieldProp> getListFieldProps(String targetbillKey) {
        List<PurCheckMappingFieldProp> fieldProps = new ArrayList<PurCheckMappingFieldProp>(8);
        Map<String, Object> listMeta = FormMetadataCache.getListMeta(targetbillKey);
        if (listMeta == null) {
            return fieldProps;
        }
        // The "BillList" entry is re-parsed as JSON. Its first "Items" element is the list
        // control, and that control's own "Items" are the columns.
        JSONObject listData = JSONObject.parseObject(listMeta.get("BillList").toString());
        JSONObject list = listData.getJSONArray("Items").getJSONObject(0);
        JSONArray fieldList = list.getJSONArray("Items");
        for (Object item : fieldList) {
            PurCheckMappingFieldProp fieldProp = new PurCheckMappingFieldProp();
            JSONObject field = JSONObject.parseObject(item.toString());
            String listFieldKey = field.getString("ListFieldKey");
            String key = field.getString("Key");
            String caption = field.getString("Caption");
            // Columns without a caption are left out of the result.
            if (StringUtils.isNotBlank(caption)) {
                JSONObject captionData = JSONObject.parseObject(caption);
                String captionName = captionData.getString("zh_CN");
                fieldProp.setId(key);
                // ListFieldKey takes priority as the column key, and Key is used only when it is
                // absent.
                if (listFieldKey == null) {
                    fieldProp.setTargetobjcol(key);
                } else {
                    fieldProp.setTargetobjcol(listFieldKey);
                }
                fieldProp.setTargetobjcolno(captionName);
                fieldProps.add(fieldProp);
            }
        }
        return fieldProps;
    }

    /**
     * 更新每个tab的总数，并显示在页面
     *
     * @param view
     * @param pageCache
     * @param isPur
     * @param entityKey
     */
    public static void updateTabCount(IFormView view, IPageCache pageCache, String isPur, String entityKey) {
        // getTabMap also writes each tab's caption into pageCache, keyed by the tab key.
        Map<String, String> tabMap = PurInvoiceCfgUtils.getTabMap(pageCache, entityKey);
        PurWobenchListConfig findPurWobenchListConfig = PurInvoiceCfgUtils
                .findPurWobenchListConfig(entityKey);
        // With no enabled list configuration for this workbench, no tab caption is changed.
        if (findPurWobenchListConfig != null) {
            Map<String, String> entryEntityMap = findPurWobenchListConfig
                    .getEntryEntityMap();
            for (Map.Entry<String, String> entry : tabMap.entrySet()) {
                String tab = entry.getKey();
                String name = entry.getValue();
                String entityNumber = entryEntityMap.get(tab);
                // A tab whose row has no target bill has no entry in entryEntityMap, so it keeps
                // its caption.
                if (StringUtils.isEmpty(entityNumber)) {
                    // 未配置实体不进行填充
                    continue;
                }
                // These custom parameters are passed to the list plugin added below. The list is
                // opened inside the tab container without permission checks and without loading
                // data up front.
                ListShowParameter listShowParameter = new ListShowParameter();
                listShowParameter.setCustomParam("invoiceCfgNumber", tab);
                listShowParameter.setCustomParam("isPur", isPur);
                listShowParameter.setCustomParam("entryKey", entityNumber);
                listShowParameter.setCustomParam("wobenchbill", entityKey);
                listShowParameter.setBillFormId(entityNumber);
                listShowParameter.setHasRight(false);
                listShowParameter.setIsolationOrg(true);
                listShowParameter.setLoadData(false);
                listShowParameter.addCustPlugin("kd.scm.common.form.PurWobenchListPlugin");
                listShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
                listShowParameter.getOpenStyle().setTargetKey(tab);
                // 生成WebConfig实例的，map对象
                Map<String, Object> lspMaps = getFormService().createConfig(listShowParameter);
                // 页面ID
                String pageId = (String) lspMaps.get("pageId");
                // The view is fetched from the current session using the page id that createConfig
                // returned. If no view is found, the tab keeps its caption.
                IFormView viewByPageId = getViewByPageId(pageId);
                if (viewByPageId != null) {
                    // An empty data object for the target bill is loaded into the view's model and
                    // cached before the list control is read.
                    DynamicObject newData = BusinessDataServiceHelper.newDynamicObject(entityNumber);
                    IDataModel billModel = viewByPageId.getModel();// 获取单据的，datamodel模型
                    // 加载初始化数据到模型
                    billModel.createNewData(newData);
                    billModel.updateCache();// 更新数据模型缓存到表单缓存
                    viewByPageId.updateView();
                    BillList list = viewByPageId.getControl("billlistap");
                    // The count comes from the "billlistap" list control of the created view.
                    int queryCount = list.queryBillDataCount();
                    // name is the tab's base caption from getTabMap, so the count is appended to
                    // it rather than to an earlier caption.
                    updateFieldCount(view, queryCount, name, tab);
                }
            }
        }
    }

    /**
     * 获取表单所有页签
     *
     * @param pageCache
     * @param entityKey
     */
    public static Map<String, String> getTabMap(IPageCache pageCache, String entityKey) {
        Map<String, String> tabMap = new HashMap<>(8);
        // If the form has no metadata, an empty map is returned and pageCache is not touched.
        FormMetadata formmeta = PurCheckMappingUtils.getFormMetaData(entityKey);
        // 需要在这个上面，进行过滤，找出来页签的子控件
        if (formmeta == null) {
            return tabMap;
        }
        for (ControlAp<?> ap : formmeta.getItems()) {
            // Only TabPageAp controls are taken. Keys are control keys, and values are their
            // captions in the current locale.
            if (ap instanceof TabPageAp) {
                // 这个地方是页签
                tabMap.put(ap.getKey(), ap.getName().getLocaleValue());
                pageCache.put(ap.getKey(), ap.getName().getLocaleValue());
            }
        }
        return tabMap;
    }

    /**
     * getFormService
     */
    public static FormServiceImpl getFormService() {
        // A new service instance is created on each call.
        return new FormServiceImpl();
    }

    /**
     * updateFieldCount
     */
    public static void updateFieldCount(IFormView view, int billCount, String name, String tabKey) {
        String signStr = "(" + billCount + ")";
        // For example, 5 gives "(5)", 99 gives "(99)", and 150 gives "(99+)".
        if (billCount > 99) {
            signStr = "(99+)";
        }
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> textMap = new HashMap<>();
        map.put("text", textMap);
        textMap.put("zh_CN", name + signStr);
        // The tab's text metadata is replaced with a zh_CN entry only.
        view.updateControlMetadata(tabKey, map);
    }

    /**
     * 获取IFormView
     */
    public static IFormView getViewByPageId(String pageId) {
        SessionManager sm = SessionManager.getCurrent();
        // The current session is marked as a request thread before the view is looked up by page
        // id.
        sm.setRequestThread(true);
        return sm.getView(pageId);
    }
}
