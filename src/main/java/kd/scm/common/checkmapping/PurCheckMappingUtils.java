/*
 * These helpers support purchase check mappings. They read a form's runtime metadata and turn its
 * header fields, entry fields and entries into PurCheckMappingFieldProp lists. They also look up
 * pur_check_mapping and pur_check_group_config records, open the pur_formula dialog, build filter
 * maps, and check deduction rules on check bills before they are saved. The save methods run save,
 * submit and audit in turn and can undo partial work. All methods are static and share no state.
 * The field helpers expect metadata from getFormMetaData, and getProEntitykey's map is what
 * getProItemMap and getProItemMapByNoEntryKey consume.
 */
package kd.scm.common.checkmapping;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.BillFormAp;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.BarItemAp;
import kd.bos.metadata.form.control.ButtonAp;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.metadata.form.control.VectorAp;
import kd.bos.metadata.treebuilder.FormTreeBuilder;
import kd.bos.metadata.treebuilder.PropTreeBuildOption;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mpscmm.msbd.business.helper.OperatorGroupFilterHelper;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.common.util.BussinessTypeUtils;
import kd.scm.common.util.CheckUtils;
import kd.scm.common.util.CommonUtil;
import kd.scm.common.util.CurrencyUtils;
import kd.scm.common.util.DynamicObjectUtil;
import kd.scm.common.util.caldynamic.CalDynamicImpl;

public final class PurCheckMappingUtils {

    /**
     * Equals the entry key that getFormulaJsonByEntryKey maps to the "formula_tag" field.
     */
    public static final String COLSMAPFIXED = "colsmap";

    /**
     * Form number whose metadata both getPurCheckMappingFieldProps variants read to list the
     * fields of its materialentryentity3 and sumentryentity entries.
     */
    public static final String PUR_HANDCHECK = "pur_handcheck";

    /**
     * 根据动态表名查询元数据
     *
     * @param entitykey
     * @return
     */
    public static FormMetadata getFormMetaData(String entitykey) {
        // Resolves the entity number to a metadata id. A blank id means no such entity, and null
        // is returned, as it is when either runtime metadata read fails.
        String entityId = MetadataDao.getIdByNumber(entitykey, MetaCategory.Entity);
        if (StringUtils.isBlank(entityId)) {
            return null;
        }
        FormMetadata formmeta = (FormMetadata) MetadataDao.readRuntimeMeta(entityId, MetaCategory.Form);
        if (formmeta == null) {
            return null;
        }
        EntityMetadata entitymeta = (EntityMetadata) MetadataDao.readRuntimeMeta(entityId, MetaCategory.Entity);
        if (entitymeta == null) {
            return null;
        }
        // Links the form controls to the entity metadata before the form is returned. Callers then
        // read bound fields and entries through the controls, as in FieldAp.getField and
        // EntryAp.getEntry.
        formmeta.bindEntityMetadata(entitymeta);
        return formmeta;
    }

    /**
     * 数量、价格、金额字段
     *
     * @param formmeta 元数据
     * @return
     */
    public static List<String> getProQtyOrPriceEntitykey(FormMetadata formmeta) {
        // Scans the flat control list, which also holds entry-row fields (getProAllkey has to
        // filter EntryFieldAp out of it). Decimal columns of entries are therefore returned as
        // well, as bare keys with no entry prefix.
        List<String> decimalField = new ArrayList(8);
        for (ControlAp<?> ap : formmeta.getItems()) {
            if (ap instanceof FieldAp) {
                FieldAp fieldAp = (FieldAp) ap;
                Field<?> field = fieldAp.getField();
                if (field instanceof DecimalField) {
                    decimalField.add(fieldAp.getKey());
                }
            }
        }
        return decimalField;
    }

    /**
     * 单据所有结构
     * 获取单据所有属性，包括所有字段和所有单据体字段
     * @param formmeta 元数据
     */
    public static void getProAllkey(FormMetadata formmeta, List<PurCheckMappingFieldProp> list, Boolean isTarget) {
        // Maps each entry control's id to its key, so that a nested entry can find its parent's
        // key. This only works when the parent EntryAp comes before the child in getItems.
        // Otherwise parentKey is null and the child's fields get only their own entry prefix.
        Map<String, String> entryMap = new HashMap();
        for (ControlAp<?> ap : formmeta.getItems()) {
            if (ap instanceof FieldAp) {
                String proKey = ap.getKey();
                // Header fields are added with their bare key here. Entry fields are skipped here
                // and added in the EntryAp branch with an entry prefix.
                if (!(ap instanceof EntryFieldAp)) {
                    addProItemMap("", list, ap, proKey, isTarget);
                }
            }

            if (ap instanceof EntryAp) {// 单据体字段
                EntryAp entryAp = (EntryAp) ap;
                String entryId = entryAp.getKey();
                entryMap.put(entryAp.getId(), entryId);
                String parentId = entryAp.getEntry().getParentId();
                String parentKey = entryMap.get(parentId);
                List<ControlAp<?>> items = entryAp.getItems();
                for (ControlAp<?> item : items) {
                    String proKey = "";
                    // Example: parent entry "entryentity", child entry "subentryentity", field
                    // "qty" gives "entryentity.subentryentity.qty". A top-level entry gives
                    // "entryentity.qty".
                    if (parentKey != null) {
                        proKey = parentKey + "." + entryId + "." + item.getKey();
                    } else {
                        proKey = entryId + "." + item.getKey();
                    }
                    // Every child control of the entry is added, not only FieldAp ones, and
                    // entryKey is passed as "" because the prefix is already part of proKey.
                    addProItemMap("", list, item, proKey, isTarget);
                }
            }
        }
    }


    /**
     * 获取单据指定单据体字段
     * @param formmeta
     * @param entryKey
     * @return
     */
    public static Map<String, List<ControlAp<?>>> getProEntitykey(FormMetadata formmeta, String entryKey) {
        // Holds at most one pair, entryKey mapped to that entry's child controls. It is empty when
        // no entry has that key. entryKey must not be null because equals is called on it.
        Map<String, List<ControlAp<?>>> map = new HashMap(8);
        for (ControlAp<?> ap : formmeta.getItems()) {
            if (ap instanceof FieldAp) {

            }

            if (ap instanceof EntryAp) {// 指定单据体
                EntryAp entryAp = (EntryAp) ap;
                String proEntitykey = entryAp.getKey();
                if (entryKey.equals(proEntitykey)) {
                    map.put(proEntitykey, entryAp.getItems());
                }

            }
        }
        return map;
    }

    /**
     * 获取除单据体外所有字段
     * @param formmeta
     * @param list
     */
    public static void getBillProkey(FormMetadata formmeta, List<PurCheckMappingFieldProp> list, Boolean isTarget) {
        // Collects only header-level fields, with bare keys. Entry fields are skipped.
        for (ControlAp<?> ap : formmeta.getItems()) {
            if (ap instanceof FieldAp) {
                if (!(ap instanceof EntryFieldAp)) {// 排除单据体
                    String proKey = ap.getKey();
                    addProItemMap("", list, ap, proKey, isTarget);
                }
            }
        }
    }

    /**
     * true 获取指定字段 false 排除指定字段
     *
     * @param map         字段结构
     * @param list        返回集合
     * @param includeKey  key
     * @param isInclude   是否包含
     * @param isTarget    源单目标单
     */
    public static void getProItemMap(Map<String, List<ControlAp<?>>> map,
        List<PurCheckMappingFieldProp> list, List<String> includeKey, Boolean isInclude,
        Boolean isTarget) {
        // isInclude true keeps only keys listed in includeKey, and false keeps only keys not
        // listed. Both flags are unboxed, so null throws, and includeKey must not be null. The map
        // key is passed as entryKey, so source-side keys come out as "entry.field" while
        // target-side keys stay bare.
        for (Map.Entry<String, List<ControlAp<?>>> entry : map.entrySet()) {
            List<ControlAp<?>> items = entry.getValue();
            String entryKey = entry.getKey();
            for (ControlAp<?> ap : items) {
                if (ap instanceof FieldAp) {// 单据体
                    // 排除容器、按钮等非字段控件
                    if ((ap instanceof BillFormAp) || (ap instanceof ContainerAp) || (ap instanceof ButtonAp)
                        || (ap instanceof BarItemAp) || (ap instanceof FlexPanelAp) || (ap instanceof VectorAp)) {
                        continue;
                    }
                    String proKey = ap.getKey();
                    // Example: includeKey ["qty"]. With isInclude true only "qty" is added, and
                    // with false every field except "qty" is added.
                    if (isInclude && includeKey.contains(proKey)) {
                        addProItemMap(entryKey, list, ap, proKey, isTarget);
                    } else {
                        if (!isInclude && !includeKey.contains(proKey)) {
                            addProItemMap(entryKey, list, ap, proKey, isTarget);
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取属性
     *
     * @param fixedEntryKey 固定值
     */
    public static List<PurCheckMappingFieldProp> getPurCheckMappingFieldPropsByNoEntryKey(
        List<String> fixedEntryKey, Boolean isInclude, Boolean isTarget) {
        // Same as getPurCheckMappingFieldProps, except that source-side keys are never prefixed
        // with the entry key. Fields from materialentryentity3 come before those of
        // sumentryentity, and the list is empty when the pur_handcheck metadata cannot be read.
        List<PurCheckMappingFieldProp> fieldPropFixeds = new ArrayList(8);
        // 得到页面元数据
        FormMetadata formmeta = getFormMetaData(PUR_HANDCHECK);
        if (formmeta != null) {
            Map<String, List<ControlAp<?>>> materialentryentity3 = getProEntitykey(formmeta, "materialentryentity3");
            Map<String, List<ControlAp<?>>> sumentryentity = getProEntitykey(formmeta, "sumentryentity");
            getProItemMapByNoEntryKey(materialentryentity3, fieldPropFixeds, fixedEntryKey, isInclude, isTarget);
            getProItemMapByNoEntryKey(sumentryentity, fieldPropFixeds, fixedEntryKey, isInclude, isTarget);
        }
        return fieldPropFixeds;
    }

    /**
     * Same filter as getProItemMap, but passes "" as the entry key. A field key that appears in
     * both entries is therefore added twice with the same bare key.
     */
    public static void getProItemMapByNoEntryKey(Map<String, List<ControlAp<?>>> map,
        List<PurCheckMappingFieldProp> list, List<String> includeKey, Boolean isInclude, Boolean isTarget) {
        for (Map.Entry<String, List<ControlAp<?>>> entry : map.entrySet()) {
            List<ControlAp<?>> items = entry.getValue();
            for (ControlAp<?> ap : items) {
                if (ap instanceof FieldAp) {// 单据体
                    // 排除容器、按钮等非字段控件
                    if ((ap instanceof BillFormAp) || (ap instanceof ContainerAp) || (ap instanceof ButtonAp)
                        || (ap instanceof BarItemAp) || (ap instanceof FlexPanelAp) || (ap instanceof VectorAp)) {
                        continue;
                    }
                    String proKey = ap.getKey();
                    if (isInclude && includeKey.contains(proKey)) {
                        addProItemMap("", list, ap, proKey, isTarget);
                    } else {
                        if (!isInclude && !includeKey.contains(proKey)) {
                            addProItemMap("", list, ap, proKey, isTarget);
                        }
                    }
                }
            }
        }
    }

    /**
     * 添加属性到集合
     *
     * @param entryKey
     * @param list
     * @param proKey
     * @param ap
     */
    private static void addProItemMap(String entryKey, List<PurCheckMappingFieldProp> list,
        ControlAp<?> ap, String proKey, Boolean isTarget) {
        // Target rows fill the second and third constructor slots (key, name), and source rows
        // fill the fourth and fifth. The control id always goes first. A null isTarget throws on
        // unboxing.
        if (isTarget) {
            list.add(new PurCheckMappingFieldProp(ap.getId(), proKey, ap.getName().getLocaleValue(), null,
                null));
        } else {
            String newProKey = proKey;
            // Example: entryKey "sumentryentity" and proKey "qty" give the source key
            // "sumentryentity.qty". An empty entryKey leaves "qty".
            if (StringUtils.isNotBlank(entryKey)) {
                newProKey =
                    entryKey + "." + proKey;// fixeentry key:fixeprop key: 的key是分录+属性
            }
            list.add(new PurCheckMappingFieldProp(ap.getId(), null, null, newProKey,
                ap.getName().getLocaleValue()));
        }
    }

    /**
     * 将自定义的单据体获取
     * 单据体结构集合，页面没有单据就没有
     *
     * @param formmeta 元数据
     */
    public static List<PurCheckMappingFieldProp> getEntityAp(FormMetadata formmeta) {
        // One row per entry control that has a bound EntryEntity. It uses the entity's id rather
        // than the control's id and fills the source-side slots with the entry key and display
        // name.
        List<PurCheckMappingFieldProp> list = new ArrayList(8);
        List<ControlAp<?>> items = formmeta.getItems();
        for (ControlAp<?> ap : items) {
            if (ap instanceof EntryAp) {// 单据体
                EntryAp entryAp = (EntryAp) ap;
                String proEntitykey = entryAp.getKey();
                String name = entryAp.getName().getLocaleValue();
                EntryEntity entry = entryAp.getEntry();
                // Entries with no bound EntryEntity are skipped, so they never appear in the list.
                if (entry == null){
                    continue;
                }
                String id = entry.getId();
                list.add(new PurCheckMappingFieldProp(id, null, null, proEntitykey, name));
            }
        }
        return list;
    }

    /**
     * Reads a row value of the current model and casts it to String, so the field must hold text.
     * A null value becomes "".
     */
    private static String getModelValue(IFormView view, int row, String fieldName) {
        Object formulaValue = view.getModel().getValue(fieldName, row);
        if (formulaValue != null) {
            return (String) formulaValue;
        }
        return "";
    }

    private static String getFldNodes(MainEntityType dataEntityType) {
        // Builds the property tree with entry keys as prefixes and with primary keys, base-data
        // reference properties and their keys included. It is serialized to JSON to pass to the
        // formula form.
        PropTreeBuildOption ops = new PropTreeBuildOption();
        ops.setIncludeEntryEntityAsKeyPrefix(true);
        ops.setIncludePKField(true);
        ops.setIncludeBDRefProp(true);
        ops.setIncludeBDPropPK(true);
        TreeNode billTreeNode = FormTreeBuilder.buildDynamicPropertyTree(dataEntityType, ops);
        return SerializationUtils.toJsonString(billTreeNode);
    }

    /**
     * Opens pur_formula modally with the current row's formula JSON. The close callback action is
     * entryKey plus "_formula_callback", so the plugin can tell which mapping entry the result
     * belongs to. Example: entryKey "checkcolsmap" reads "checkformula_tag" and returns as
     * "checkcolsmap_formula_callback".
     */
    public static void showForm(AbstractFormPlugin plugin, IFormView view, IPageCache pageCache,
        String sourcebillEntityName, String entryKey, int row) {
        FormShowParameter showParameter = new FormShowParameter();
        String formulaJson = getFormulaJsonByEntryKey(view, entryKey, row);
        // With a blank source bill name, the dialog gets no entity number or property tree, only
        // the formula.
        if (StringUtils.isNotBlank(sourcebillEntityName)) {
            MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(sourcebillEntityName);
            String fldNodes = getFldNodes(dataEntityType);
            showParameter.getCustomParams().put("entitynumber", sourcebillEntityName);
            showParameter.getCustomParams().put("treenodes", fldNodes);
        }
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setFormId("pur_formula");
        CloseCallBack closeCallBack = new CloseCallBack(plugin, entryKey + "_formula_callback");
        showParameter.setCloseCallBack(closeCallBack);
        showParameter.getCustomParams().put("formula", formulaJson);
        view.showForm(showParameter);
    }

    private static String getFormulaJsonByEntryKey(IFormView view, String entryKey, int row) {
        // Any entry key not listed below keeps the default "formula_tag", the same field used for
        // "colsmap".
        String formula_tag = "formula_tag";
        if ("autocheckcolsmap".equals(entryKey)) {
            formula_tag = "autocheckformula_tag";
        } else if ("checkcolsmap".equals(entryKey)) {
            formula_tag = "checkformula_tag";
        } else if ("colsmap".equals(entryKey)) {
            formula_tag = "formula_tag";
        }
        return getModelValue(view, row, formula_tag);
    }

    /**
     * 查询对应的列规则
     *
     * @param formId 源单id
     * @return
     */
    public static PurCheckMapping findBillColMap(String formId) {
        // Only enabled mappings (isenable '1') for the given source bill are searched. Null is
        // returned for a blank formId or when nothing matches.
        if (!StringUtils.isBlank(formId)) {
            QFilter filter = new QFilter("sourcebill", "=", formId);
            filter.and("isenable", "=", '1');
            DynamicObject obj = BusinessDataServiceHelper.loadSingle("pur_check_mapping", filter.toArray());
            return obj == null ? null : new PurCheckMapping(obj);
        }
        return null;
    }

    /**
     * 查询采购入库单对应的列规则
     *
     * @param formId 源单id
     * @return
     */
    public static PurCheckMapping findPurInstockBillColMap(String formId) {
        // Unlike findBillColMap, there is no isenable condition, so a disabled mapping can also be
        // returned.
        if (!StringUtils.isBlank(formId)) {
            QFilter filter = new QFilter("sourcebill", "=", formId);
            DynamicObject obj = BusinessDataServiceHelper.loadSingle("pur_check_mapping", filter.toArray());
            return obj == null ? null : new PurCheckMapping(obj);
        }
        return null;
    }

    /**
     * 扣款单据
     *
     * @return
     */
    public static Set<String> getDeductBill() {
        // Collects the source bills of enabled mappings whose checktype is '2'. validateDeduction
        // treats detail rows from these bills as deductions. The set drops duplicates.
        Set<String> list = new HashSet<>(8);
        QFilter filter = new QFilter("isenable", "=", '1');
        filter.and("checktype", "=", '2');
        DynamicObjectCollection objs =
            QueryServiceHelper.query("pur_check_mapping", "sourcebill,checktype", filter.toArray());
        for (DynamicObject obj : objs) {
            String sourcebill = obj.getString("sourcebill");
            list.add(sourcebill);
        }
        return list;
    }

    /**
     * 对账映射插件集合
     *
     * @return
     */
    public static List<String> findPurCheckMappingPlugin() {
        // Returns the pluginname of every enabled mapping, ordered by number. Null or blank names
        // are added as they are.
        List<String> plugins = new ArrayList(8);
        QFilter filter = new QFilter("isenable", "=", '1');
        DynamicObject[] purCheckMappings =
            BusinessDataServiceHelper.load("pur_check_mapping", "id,isenable,pluginname", filter.toArray(),
                "number asc");
        for (DynamicObject dy : purCheckMappings) {
            String pluginStr = dy.getString("pluginname");
            plugins.add(pluginStr);
        }
        return plugins;
    }

    /**
     * 获取分组策略字段
     *
     * @return
     */
    public static List<String> getGroupByKeys() {
        // Takes only the newest config record (createtime desc, limit 1), with no filter, and
        // splits its groupby text on commas. Example: "a,,b," splits to ["a","","b"] and then to
        // ["a","b"]. Spaces are not trimmed. With no record the list is empty.
        DynamicObjectCollection dys =
            QueryServiceHelper.query("pur_check_group_config", "groupby", null, "createtime desc",
                1);
        String groupbykey = "";
        if (!CollectionUtils.isEmpty(dys)) {
            groupbykey = dys.get(0).getString("groupby");
        }
        List<String> checkGroupsList = new ArrayList();
        if (StringUtils.isNotBlank(groupbykey)) {
            String[] split = groupbykey.split(",");
            List<String> checkGroups = Arrays.asList(split);
            List<String> filterGroupbyField =
                checkGroups.stream()
                    .filter(f -> !"".equals(f))
                    .collect(Collectors.toList());
            checkGroupsList.addAll(filterGroupbyField);
        }
        return checkGroupsList;
    }

    /**
     * 获取改单据分组策略
     *
     * @return
     */
    public static List<String> getGroupByKeys(String number) {
        // Same as getGroupByKeys(), but reads only the newest config whose number matches.
        QFilter filter = new QFilter("number", "=", number);
        DynamicObjectCollection dys =
            QueryServiceHelper.query("pur_check_group_config", "groupby",
                new QFilter[] {filter}, "createtime desc",
                1);
        String groupbykey = "";
        if (!CollectionUtils.isEmpty(dys)) {
            groupbykey = dys.get(0).getString("groupby");
        }
        List<String> checkGroupsList = new ArrayList();
        if (StringUtils.isNotBlank(groupbykey)) {
            String[] split = groupbykey.split(",");
            List<String> checkGroups = Arrays.asList(split);
            List<String> filterGroupbyField =
                checkGroups.stream()
                    .filter(f -> !"".equals(f))
                    .collect(Collectors.toList());
            checkGroupsList.addAll(filterGroupbyField);
        }
        return checkGroupsList;
    }

    /**
     * 获取属性
     *
     * @param fixedEntryKey 固定值
     */
    public static List<PurCheckMappingFieldProp> getPurCheckMappingFieldProps(
        List<String> fixedEntryKey, Boolean isInclude, Boolean isTarget) {
        // Fields of materialentryentity3 come first, then those of sumentryentity. Source-side
        // keys carry their entry key as a prefix, unlike getPurCheckMappingFieldPropsByNoEntryKey.
        List<PurCheckMappingFieldProp> fieldPropFixeds = new ArrayList(8);
        // 得到页面元数据
        FormMetadata formmeta = getFormMetaData(PUR_HANDCHECK);
        if (formmeta != null) {
            Map<String, List<ControlAp<?>>> materialentryentity3 = getProEntitykey(formmeta, "materialentryentity3");
            Map<String, List<ControlAp<?>>> sumentryentity = getProEntitykey(formmeta, "sumentryentity");
            getProItemMap(materialentryentity3, fieldPropFixeds, fixedEntryKey, isInclude, isTarget);
            getProItemMap(sumentryentity, fieldPropFixeds, fixedEntryKey, isInclude, isTarget);
        }
        return fieldPropFixeds;
    }

    /**
     * 汇总可开票价格合计基础上面有部分核对数量的情况
     *
     * @param purDetail 单据体
     */
    public static void assembleDetailUnmatchtaxamount(DynamicObject purDetail, String unmatchtaxamountKey,
        String suffix) {
        // 单据体业务类型数量-核对数量
        String srcBillType = purDetail.getString("srcbilltype" + suffix);
        // 只针对采购入库单和采购收料单生效
        if (!CheckUtils.isPurInstock(srcBillType) && !CheckUtils.isPurReciept(srcBillType)) {
            // Rows from any other source bill type return here, and the field named by
            // unmatchtaxamountKey is left unchanged.
            return;
        }
        CalDynamicImpl cal = new CalDynamicImpl();
        int scaleamount = CurrencyUtils.getAmtPrecision(purDetail, suffix);
        int scaleprice = CurrencyUtils.getPircePrecision(purDetail, suffix);
        String taxtype = purDetail.getString("taxtype" + suffix);
        String inputamount = purDetail.getString("inputamount" + suffix);
        // The calculation type is "amount" only when inputamount is "amount". Otherwise it is
        // passed as "".
        String type = "";
        if ("amount".equals(inputamount)) {
            type = "amount";
        }
        BigDecimal cfmAmt = CommonUtil.getBigDecimalPro(purDetail.get("taxamount" + suffix));
        BigDecimal tax = CommonUtil.getBigDecimalPro(purDetail.get("tax" + suffix));
        // The amount excluding tax is the tax-inclusive amount minus tax, e.g. 113 minus 13 gives
        // 100.
        BigDecimal amount = cfmAmt.subtract(tax);

        // Passes the suffixed names of the quantity, discount, tax rate, price and
        // unmatched-quantity fields before the calculation that follows. The suffix lets one
        // routine serve entries whose columns carry a suffix.
        cal.initField("qty" + suffix, "discounttype" + suffix, "dctrate" + suffix,
            "taxrate" + suffix, "taxprice" + suffix, "price" + suffix, "unmatchqty" + suffix);
        BigDecimal unmatchTaxAmount =
            cal.getUnmatchTaxAmount(purDetail, scaleamount, scaleprice, taxtype, type, cfmAmt, amount);
        // The result is written to the key the caller gives, not to a suffixed field.
        purDetail.set(unmatchtaxamountKey, unmatchTaxAmount);
    }

    /**
     * 业务类型id到归并后基础业务类型id的映射
     *
     * @return
     */
    public static Map<Long, Long> getSplitBusinessTypes() {
        // Loads all bd_biztype records and maps each id to the id of the group it belongs to. The
        // first IsBizType match among "140", "604" and "WX110" wins, and everything else maps to
        // "110". When a group's own number has no record, the value is null.
        Map<Long, Long> splitBussinessTypes = new HashMap<>(8);
        QFilter baseFilter = QFilter.of("1=1");
        String baseSelectFields = "number,name";

        Map<String, Long> baseBusinessTypes = new HashMap<>(8);
        DynamicObject[] baseDatas = BusinessDataServiceHelper.load("bd_biztype", baseSelectFields, new QFilter[] {baseFilter});
        for (DynamicObject bizType : baseDatas) {
            String number = bizType.getString("number");
            Long baseBusinessTypeId = (Long)bizType.getPkValue();
            baseBusinessTypes.put(number, baseBusinessTypeId);
        }
        // A second pass is needed because every group id must already be in baseBusinessTypes
        // before any type can be mapped to it.
        for (DynamicObject bizType : baseDatas) {
            String businessTypeNumber = bizType.getString("number");
            Long baseBusinessTypeId = (Long)bizType.getPkValue();
            if(BussinessTypeUtils.IsBizType(businessTypeNumber, "140")) {
                splitBussinessTypes.put(baseBusinessTypeId, baseBusinessTypes.get("140"));
            } else if (BussinessTypeUtils.IsBizType(businessTypeNumber, "604")) {
                splitBussinessTypes.put(baseBusinessTypeId, baseBusinessTypes.get("604"));
            } else if (BussinessTypeUtils.IsBizType(businessTypeNumber, "WX110")) {
                splitBussinessTypes.put(baseBusinessTypeId, baseBusinessTypes.get("WX110"));
            } else  {
                splitBussinessTypes.put(baseBusinessTypeId, baseBusinessTypes.get("110"));
            }
        }
        return splitBussinessTypes;
    }

    /**
     * Returns the id of the bd_biztype record numbered "140", which is the same id
     * getSplitBusinessTypes uses for that group. Returns 0L when there is no such record.
     */
    public static Long getGoodBusinessTypes() {
        QFilter baseFilter = QFilter.of("1=1");
        baseFilter.and("number", "=", "140");
        String baseSelectFields = "number,name";
        DynamicObject baseDatas = BusinessDataServiceHelper.loadSingle("bd_biztype", baseSelectFields, new QFilter[] {baseFilter});
        if (baseDatas != null) {
            return (Long)baseDatas.getPkValue();
        }
        return 0L;
    }

    /**
     * 存在抵扣项时，“可开票价税合计”总值不能为负数
     * 存在抵扣项时，“业务类型”为委外采购、商品类采购和物料（验收/资产）类不能同时生成对账单
     *
     * @param checkDynamicList      对账单信息
     * @param entitykey             单据
     * @return
     */
    public static StringBuilder validateDeduction(List<DynamicObject> checkDynamicList, String entitykey, String suffix) {
        // Checks each bill and collects messages in one builder, with no marker of which bill
        // failed. An empty result means every bill passed. The three lookups are loaded once for
        // the whole list.
        StringBuilder sb = new StringBuilder();
        Set<String> deductBill = getDeductBill();
        Map<Long, Long> splitBusinessTypes = getSplitBusinessTypes();
        Long goodBusinessTypes = getGoodBusinessTypes();
        for (DynamicObject bill : checkDynamicList) {
            // A bill counts as having a deduction when its deductentry is non-empty or any detail
            // row comes from a bill in getDeductBill.
            Boolean isContainDeduction = false;
            BigDecimal sumUnmatchamt = BigDecimal.ZERO;
            Boolean isGoodBusinessTypes = false;
            DynamicObjectCollection deductentrys = bill.getDynamicObjectCollection("deductentry");
            if (!CollectionUtils.isEmpty(deductentrys)) {
                isContainDeduction = true;
            }
            // Deduction entries add their deducttaxamount to the same sum as the detail rows'
            // unmatchamt.
            for (DynamicObject row : deductentrys) {
                BigDecimal unmatchamt = row.getBigDecimal("deducttaxamount");
                sumUnmatchamt = sumUnmatchamt.add(unmatchamt);
            }
            DynamicObjectCollection entryCols = bill.getDynamicObjectCollection(entitykey);
            Set<Long> bussinessTypeIds = new HashSet<>(8);
            for (DynamicObject row : entryCols) {
                String srcbilltype = row.getString("srcbilltype" + suffix);
                BigDecimal unmatchamt = row.getBigDecimal("unmatchamt");
                sumUnmatchamt = sumUnmatchamt.add(unmatchamt);
                // Rows from deduction bills still add to the sum, but they do not add a business
                // type to the set.
                if (deductBill.contains(srcbilltype)) {
                    isContainDeduction = true;
                    continue;
                }
                Object businesstype = row.get("businesstype_in" + suffix);
                // The business type may be stored as a raw id or as a loaded object. Any other
                // value stays 0L. An id missing from the map adds null to the set, and null counts
                // as its own group.
                Long bussinessTypeId = 0L;
                if (businesstype instanceof Long) {
                    bussinessTypeId = (Long) businesstype;
                } else if (businesstype instanceof DynamicObject) {
                    bussinessTypeId = ((DynamicObject) businesstype).getLong("id");
                }
                Long splitBusinessTypeId = splitBusinessTypes.get(bussinessTypeId);
                bussinessTypeIds.add(splitBusinessTypeId);
                // Example: deduction −50 and two "140"-group rows of 30 and 10 give a sum of −10.
                // That appends both the negative-sum message and the "140"-group message.
                if (goodBusinessTypes.equals(splitBusinessTypeId)) {
                    isGoodBusinessTypes =  true;
                }
            }
            if (isContainDeduction) {
                if (sumUnmatchamt.compareTo(BigDecimal.ZERO) < 0) {
                    // Appends the localized message PurCheckMappingUtils_1 when the total
                    // including deductions is below zero.
                    sb.append(ResManager.loadKDString("\u5b58\u5728\u62b5\u6263\u9879\u65f6\uff0c\u201c\u53ef\u5f00\u7968\u4ef7\u7a0e\u5408\u8ba1\u201d\u7684\u6c47\u603b\u503c\u4e0d\u80fd\u4e3a\u8d1f\u6570\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u3002",
                        "PurCheckMappingUtils_1",
                        "scm-sccore-common", new Object[0])).append(System.lineSeparator());
                }
                // More than one distinct business type group among the non-deduction rows appends
                // message PurCheckMappingUtils_3.
                if (bussinessTypeIds.size() > 1) {
                    sb.append(ResManager.loadKDString("\u5b58\u5728\u62b5\u6263\u9879\u65f6\uff0c\u201c\u4e1a\u52a1\u7c7b\u578b\u201d\u4e3a\u59d4\u5916\u91c7\u8d2d\u3001\u5546\u54c1\u7c7b\u91c7\u8d2d\u548c\u7269\u6599\uff08\u9a8c\u6536/\u8d44\u4ea7\uff09\u7c7b\u4e0d\u80fd\u540c\u65f6\u751f\u6210\u5bf9\u8d26\u5355\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u3002",
                        "PurCheckMappingUtils_3",
                        "scm-sccore-common", new Object[0])).append(System.lineSeparator());
                }
            }
            // Unlike the checks above, this one applies even when there is no deduction: any
            // "140"-group row plus a negative total appends message PurCheckMappingUtils_4.
            if (isGoodBusinessTypes && sumUnmatchamt.compareTo(BigDecimal.ZERO) < 0) {
                sb.append(ResManager.loadKDString("\u5546\u54c1\u7c7b\u91c7\u8d2d\u201c\u53ef\u5f00\u7968\u4ef7\u7a0e\u5408\u8ba1\u201d\u7684\u6c47\u603b\u503c\u4e0d\u80fd\u4e3a\u8d1f\u6570\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u3002",
                    "PurCheckMappingUtils_4",
                    "scm-sccore-common", new Object[0])).append(System.lineSeparator());
            }
        }
        return sb;
    }

    /**
     * 获取物料id
     * @param row
     * @return
     */
    public static long getMaterialId(DynamicObject row,String suffix){
        // The material field may hold a loaded object or its raw Long id. Null gives 0L, and any
        // other type fails the cast.
        Object materialObj = row.get("material" + suffix);
        long materialId = 0L;
        if (materialObj != null) {
            if (materialObj instanceof DynamicObject){
                materialId = (( DynamicObject) materialObj).getLong("id");
            }else {
                materialId = (Long) materialObj;
            }
        }
        return materialId;
    }

    /**
     * 添加自定义字段的条件查询
     * @param selectFieldSb 字段查询sql
     */
    public static void getCustomSearchSelects(StringBuilder selectFieldSb) {
        // Appends the custom fields as aliased columns. If "materialentry.warehouse" is missing,
        // ",materialentry.warehouse warehouse" is added. The check is a plain substring search on
        // the existing select text.
        if(selectFieldSb != null) {
            StringBuilder result = new StringBuilder(",");
            Map<String, String[]> customSearchMap = getCustomSearchMap("materialentry");
            if (customSearchMap != null) {
                Set<Map.Entry<String, String[]>> entries = customSearchMap.entrySet();
                for (Map.Entry<String, String[]> entry : entries) {
                    if (entry.getValue() != null && entry.getValue().length > 1) {
                        if (selectFieldSb.indexOf(entry.getValue()[0]) < 0) {
                            result.append(entry.getValue()[0]).append(" ").append(entry.getKey()).append(",");
                        }
                    }
                }
            }
            // Removes the trailing comma. When no field was added, it removes the only comma, so
            // nothing is appended.
            result.deleteCharAt(result.lastIndexOf(","));
            selectFieldSb.append(result);
        }
    }

    /**
     * 创建自定义字段的映射关系
     * {"key", [fieldName, 比较符]}
     * @return
     */
    public static Map<String,String[]> getCustomSearchMap(String entityKey) {
        // Maps a parameter or alias name to its qualified field under entityKey and the comparison
        // operator. A new map with the single "warehouse" pair is built on each call.
        Map<String,String[]> customSearchMap = new HashMap<>();
        customSearchMap.put("warehouse", new String[] {entityKey+".warehouse", "in"});
        return customSearchMap;
    }

    /**
     * 封装查询条件的数据
     */
    public static Map<String, Map<String, Object>> wrapCustomFilterMap(Map<String, Object> params, String entityKey) {
        // Builds the custom search map with the fixed "materialentry" prefix and produces entries
        // shaped like {"materialentry.warehouse": {"in": ids}}. Keys with no usable parameter
        // value are left out.
        Map<String, Map<String, Object>> filterMap = new HashMap<>();
        Map<String, String[]> customSearchMap = getCustomSearchMap("materialentry");
        if(customSearchMap != null) {
            Set<Map.Entry<String, String[]>> entries = customSearchMap.entrySet();
            if(params != null) {
                for (Map.Entry<String, String[]> entry : entries) {
                    Map<String, Object> warehouseMap = new HashMap<>(1);
                    switch (entry.getKey()){
                        case "warehouse":
                            // The warehouse parameter must be a String of comma-separated numbers.
                            // Example: " 1, 2,2" gives the ids {1, 2}. A non-numeric part throws
                            // NumberFormatException.
                            String info = (String) params.get(entry.getKey());
                            if (StringUtils.isNotBlank(info)) {
                                String [] infos = info.split(",");
                                warehouseMap.put(entry.getValue()[1],
                                    Arrays.stream(infos).map(s -> Long.parseLong(s.trim())).collect(Collectors.toSet()).toArray());
                            }
                            break;
                        default:
                            Object infoValue = params.get(entry.getKey());
                            if (infoValue != null) {
                                if (StringUtils.isNotBlank(String.valueOf(infoValue))) {
                                    warehouseMap.put(entry.getValue()[1], infoValue);
                                }
                            }
                    }
                    if(!warehouseMap.isEmpty()) {
                        filterMap.put(entry.getValue()[0], warehouseMap);
                    }
                }
            }
        }
        return filterMap;
    }

    /**
     * 指定vmi的特殊过滤条件
     */
    public static Map<String, Map<String, Object>> wrapVmiFilterMap() {
        // Keeps rows whose business type is not among the ids BussinessTypeUtils returns for
        // suffix "130", or is among them with vmisettle "1". The filter is stored as {"vmisettle":
        // {"qfilter": filter}}.
        Map<String, Map<String, Object>> filterMap = new HashMap<>();

        // 非VMI业务类型，或VMI业务类型且vmisettle为1
        Map<String, Object> vmiMap = new HashMap<>(1);
        Set<Long> biztypeSet = new HashSet<>(2);
        List<Long> bussnissTypeIdsBySuffix = BussinessTypeUtils.getBussnissTypeIdsBySuffix("130");
        biztypeSet.addAll(bussnissTypeIdsBySuffix);
        QFilter qfilter = new QFilter("businesstype", "not in", biztypeSet );
        QFilter vmisettleFilter =  new QFilter("businesstype", "in", biztypeSet).and(new QFilter("vmisettle", "=", "1"));
        qfilter.or(vmisettleFilter);
        vmiMap.put("qfilter", qfilter);
        filterMap.put("vmisettle", vmiMap);
        return filterMap;
    }

    /**
     * 统一设置采购组织下的采购员过滤
     * @param  orgIds 实际业务组织
     */
    public static Map<String, Map<String, Object>> wrapOperatorFilterMap(String appid, String entityId, String appParamerKey, List<Long> orgIds,
        String operatorgroupKey, String operatorKey) {
        // Passes the fixed group type and view type codes, together with the current user's id, to
        // the shared operator-group filter helper. The result is wrapped under
        // "operatorFilterMap".
        Map<String, Map<String, Object>> filterMap = new HashMap<>();
        String operGrpType = "CGZ";
        String viewType = "15";
        Long userId = RequestContext.get().getCurrUserId();
        QFilter filter =
            OperatorGroupFilterHelper.getQFilterForShare(appid, entityId, appParamerKey, operGrpType, viewType,
                userId, orgIds, operatorgroupKey, operatorKey);
        Map<String, Object> opMap = new HashMap<>(1);
        opMap.put("qfilter", filter);
        filterMap.put("operatorFilterMap", opMap);
        return filterMap;
    }

    /**
     * 商品过滤
     */
    public static Map<String, Map<String, Object>> wrapGoodsFilterMap() {
        Map<String, Map<String, Object>> filterMap = new HashMap<>();
        // Keeps rows whose materialentry.goods is empty or 0, i.e. rows with no goods reference.
        QFilter filter = new QFilter("materialentry.goods", "is null", null);
        filter.or("materialentry.goods", "=", 0);
        Map<String, Object> opMap = new HashMap<>(1);
        opMap.put("qfilter", filter);
        filterMap.put("goodsMap", opMap);
        return filterMap;
    }

    /**
     * On success with at least one id, the ids are converted to Long and either added to
     * needDeleteIds ("addAll") or removed from it (any other value). Errors are still appended for
     * partial success. On failure, or when no id succeeds, the messages are appended, an empty set
     * is returned and needDeleteIds is left as it was.
     */
    private static Set<Long> buildSuccessIdAndErrorMsg(StringBuilder errorMsg, Set<Long> needDeleteIds, OperationResult operationResult, String coloperator) {
        Set<Long> successIds = new HashSet<>(8);
        if (operationResult.isSuccess() && operationResult.getSuccessPkIds().size() > 0) {
            successIds = operationResult.getSuccessPkIds().stream().map(v -> {
                return Long.parseLong(v.toString());
            }).collect(Collectors.toSet());
            if ("addAll".equals(coloperator)) {
                needDeleteIds.addAll(successIds);
            } else {
                needDeleteIds.removeAll(successIds);
            }
            if (!operationResult.getAllErrorOrValidateInfo().isEmpty()) {
                String errMsg = operationResult.getAllErrorOrValidateInfo().stream().map(IOperateInfo::getMessage).collect(Collectors.joining(System.lineSeparator()));
                errorMsg.append(errMsg);
            }
        } else {
            errorMsg.append(operationResult.getMessage()).append(System.lineSeparator());
            operationResult.getAllErrorOrValidateInfo().forEach((row) -> {
                errorMsg.append(row.getMessage()).append(System.lineSeparator());
            });
        }
        return successIds;
    }

    /**
     * Same as the full save with rollback on.
     */
    public static Set<Long> save(String billKey, List<DynamicObject> targetData, String billStatus, StringBuilder errorMsg) {
        return save(billKey, targetData, billStatus, errorMsg, Boolean.valueOf(true));
    }

    /**
     * SAVE status only saves, SUBMIT saves then submits, and any other status saves, submits and
     * audits. With rollback, ids that passed every step are returned and the rest are undone.
     * Without rollback, every saved id is returned and nothing is undone.
     */
    public static Set<Long> save(String billKey, List<DynamicObject> targetData, String billStatus, StringBuilder errorMsg, Boolean isRollback) {
        OperationResult operationResult;
        Set<Long> notRollBacksuccessIds = new HashSet(targetData.size());
        Set<Long> successIds = new HashSet(targetData.size());
        Set<Long> needDeleteIds = new HashSet();
        Set<Long> unSubmitIds = new HashSet();
        OperateOption operateOption = OperateOption.create();
        // The same option object is reused for every operation here, including the unsubmit and
        // delete done during rollback.
        operateOption.setVariableValue("ishasright", String.valueOf(true));
        operateOption.setVariableValue("isStrict", String.valueOf(false));
        operateOption.setVariableValue("ignorewarn", String.valueOf(true));
        operateOption.setVariableValue("ignoreinteraction", String.valueOf(true));
        try {
            if (BillStatusEnum.SAVE.getVal().equals(billStatus)) {
                operationResult = SaveServiceHelper.saveOperate(billKey, targetData.toArray(new DynamicObject[0]), operateOption);
                // A null result leaves successIds empty, so no later step runs.
                if (operationResult != null) {
                    successIds = buildSuccessIdAndErrorMsg(errorMsg, needDeleteIds, operationResult, "");
                    notRollBacksuccessIds.addAll(successIds);
                }
            } else if (BillStatusEnum.SUBMIT.getVal().equals(billStatus)) {
                operationResult = SaveServiceHelper.saveOperate(billKey, targetData.toArray(new DynamicObject[0]), operateOption);
                if (operationResult != null) {
                    successIds = buildSuccessIdAndErrorMsg(errorMsg, needDeleteIds, operationResult, "addAll");
                    notRollBacksuccessIds.addAll(successIds);
                }
                if (!successIds.isEmpty()) {
                    operationResult = OperationServiceHelper.executeOperate("submit", billKey, successIds.toArray(new Long[0]), operateOption);
                    // needDeleteIds now keeps only the bills that saved but failed to submit.
                    successIds = buildSuccessIdAndErrorMsg(errorMsg, needDeleteIds, operationResult, "removeAll");
                }
            } else {
                operationResult = SaveServiceHelper.saveOperate(billKey, targetData.toArray(new DynamicObject[0]), operateOption);
                if (operationResult != null) {
                    successIds = buildSuccessIdAndErrorMsg(errorMsg, needDeleteIds, operationResult, "addAll");
                    notRollBacksuccessIds.addAll(successIds);
                }
                if (!successIds.isEmpty()) {
                    operationResult = OperationServiceHelper.executeOperate("submit", billKey, successIds.toArray(new Long[0]), operateOption);
                    successIds = buildSuccessIdAndErrorMsg(errorMsg, needDeleteIds, operationResult, "removeAll");
                }
                if (!successIds.isEmpty()) {
                    // Submitted ids are recorded first. The audit step then removes the ones that
                    // audited, leaving those that still need an unsubmit.
                    unSubmitIds.addAll(successIds);
                    operationResult = OperationServiceHelper.executeOperate("audit", billKey, successIds.toArray(new Long[0]), operateOption);
                    successIds = buildSuccessIdAndErrorMsg(errorMsg, unSubmitIds, operationResult, "removeAll");
                }
            }
        } finally {
            // The finally block also runs when an operation throws, so partial work is undone
            // before the exception propagates. Example: bills A, B, C are saved, A and B submit,
            // and only A audits. B is unsubmitted, B and C are deleted, and {A} is returned.
            if (isRollback.booleanValue()) {
                if (!CollectionUtils.isEmpty(unSubmitIds)) {
                    // Only bills that unsubmitted successfully are scheduled for deletion, and
                    // this result is read without a null check.
                    operationResult = OperationServiceHelper.executeOperate("unsubmit", billKey, unSubmitIds.toArray(new Long[0]), operateOption);
                    needDeleteIds.addAll(operationResult.getSuccessPkIds().stream().map(v -> {
                        return Long.parseLong(v.toString());
                    }).collect(Collectors.toSet()));
                }
                if (!CollectionUtils.isEmpty(needDeleteIds)) {
                    // The delete result is not checked, and its messages are not added to
                    // errorMsg.
                    OperationServiceHelper.executeOperate("delete", billKey, needDeleteIds.toArray(new Long[0]), operateOption);
                }
            }
        }
        if (isRollback.booleanValue()) {
            return successIds;
        } else {
            return notRollBacksuccessIds;
        }
    }

    /**
     * Writes a display value into customParams and an {operator: value} map into checkparams under
     * the same key. An empty collection writes nothing. A null object falls through to the last
     * branch and is stored under "=".
     */
    public static void buildCondition(Object object, String targetobjcol, Map<String, Object> customParams, Map<String, Map<String, Object>> checkparams) {
        Map<String, Object> paramsMap = new HashMap(1);
        Object[] objs2str;
        if (object instanceof DynamicObjectCollection) {
            DynamicObjectCollection doc = (DynamicObjectCollection) object;
            if (CollectionUtils.isEmpty(doc)) {
                return;
            }

            // Multi-select base data is stored as a joined id string for display, while
            // checkparams gets the id array under "in".
            customParams.put(targetobjcol, CommonUtil.objs2str(DynamicObjectUtil.getMulBaseDataOfId(doc)));
            objs2str = DynamicObjectUtil.getMulBaseDataOfId(doc);
            paramsMap.put("in", objs2str);
            checkparams.put(targetobjcol, paramsMap);
        } else if (object instanceof DynamicObject) {
            DynamicObject dy = (DynamicObject) object;

            customParams.put(targetobjcol, dy.getPkValue());
            paramsMap.put("=", dy.getPkValue());
            checkparams.put(targetobjcol, paramsMap);
        } else if (object instanceof String) {
            // 单字段查询
            String str = (String) object;
            // A string starting with a comma is treated as a list. Leading and trailing commas are
            // stripped, and CommonUtil.str2Strings splits the rest on commas. Example: ",1,2,"
            // becomes "1,2" and is used with "in".
            if (str.startsWith(",")) {
                String trimmed = str.replaceAll("^,*|,*$", "");
                objs2str = CommonUtil.str2Strings(trimmed, ",");
                paramsMap.put("in", objs2str);
                checkparams.put(targetobjcol, paramsMap);
            } else {
                paramsMap.put("=", str);
                checkparams.put(targetobjcol, paramsMap);
            }
            // customParams keeps the raw string, including its commas, whichever branch was taken.
            customParams.put(targetobjcol, str);
        } else {
            customParams.put(targetobjcol, object);
            paramsMap.put("=", object);
            checkparams.put(targetobjcol, paramsMap);
        }
    }
}
