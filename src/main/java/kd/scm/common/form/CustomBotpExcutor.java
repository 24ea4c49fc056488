/*
 * Pushes selected source rows through BOTP conversion, either as one plain push or regrouped by a
 * split key. doPush(view, args, custom) picks the route: no custom bill means a single
 * ConvertServiceHelper.push, a configured invoke class is built by reflection and given the custom
 * bill, and otherwise this instance handles the rows. On the grouping path the selected bill and
 * entry ids are collected, and the matching records of the source entity (sou_compare unless args
 * names another) are read. Entries that share entrypurorg, supplier, currency, taxtype,
 * businesstype and paycond are grouped, and each group is pushed with its own copy of the
 * arguments. The custom field must be set before the two-argument doPush runs, which otherwise
 * falls back to the plain push.
 */
package kd.scm.common.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.ConvertServiceHelper;
import kd.scm.common.entity.CustomBotpParam;

public class CustomBotpExcutor {

    /**
     * Route configuration for the push: null selects the plain single push, and on the grouped
     * path its source bill replaces the source entity number.
     */
    private CustomBotpSourceBill custom = null;

    public List<ConvertOperationResult> doPush(IFormView parentView, PushArgs args, CustomBotpSourceBill custom) {
        this.custom = custom;
        //为空~规则正常走
        if (this.custom == null){
            return new ArrayList<>(java.util.Collections.singletonList(ConvertServiceHelper.push(args)));
        }
        //反射  子类
        if (!StringUtils.isBlank(this.custom.getInvokeClass())){
            Class clazz = null;
            Object executor;
            try {
                // The class needs an accessible no-argument constructor. A class that is not a
                // CustomBotpExcutor makes this method return null without pushing, and lookup or
                // construction errors become a KDBizException carrying only the exception message.
                clazz = Class.forName(custom.getInvokeClass());
                executor = clazz.newInstance();
                if (!(executor instanceof CustomBotpExcutor)){
                    return null;
                }
                ((CustomBotpExcutor)executor).setCustom(custom);

            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                throw new KDBizException(e.getMessage());
            }
            // The new instance already holds the custom bill through setCustom, so its
            // two-argument doPush, which a subclass may override, takes the grouped path.
            return ((CustomBotpExcutor)executor).doPush(parentView, args);
        }
        // With no invoke class, this instance runs the grouped path with the custom bill it just
        // stored.
        return doPush(parentView, args);
    }

    //将rows按照条件分组，组装源明细与目标明细的主键
    public List<ConvertOperationResult> doPush(IFormView parentView, PushArgs args) {
        // Rows are regrouped by split key and each group is pushed separately. If any push
        // succeeds, only the successes are returned, otherwise all failures are returned; with no
        // groups the list is empty. Without a custom route the rule runs normally.
        if (this.custom == null) {
            return doPush(parentView, args, null);
        }
        List<ConvertOperationResult> results = new ArrayList<>();
        //加工rows,以组为单位进行拆分
        List<ListSelectedRow> selectedRows = args.getSelectedRows();
        Set<Object> pramaryKeys = new HashSet<>();
        Map<String, Character> wholeBill = new HashMap<>(); //整单更新key  主单id
        Map<String, Character> entityKeys = new HashMap<>(); //部分更新 key：  明细的id
        // Every non-null bill id goes into pramaryKeys for the query below, whole-bill selections
        // go into wholeBill, and selected entry ids go into entityKeys.
        fillWholeAndEntityKeys(pramaryKeys, wholeBill, entityKeys, selectedRows);

        // When args gives no source entity number, the records are read as sou_compare; this id
        // also decides the field list, the split key fields and the extra service parameters.
        String entityId = "sou_compare";
        if(args.getSourceEntityNumber()!=null) {
        	entityId = args.getSourceEntityNumber();
        }
        
        setBotpInvokeBizService(args.getCustomParams(), entityId);
        
        // Only bills whose id was selected are read; the entry-level selection is applied later,
        // while grouping.
        QFilter qFilter = new QFilter("id", "in", pramaryKeys);
        DynamicObjectCollection compareColls = getSourceDynamics(entityId,qFilter);

        //组装默认的下推参数，targeBillId数组，使用json保存
        CustomBotpParam customBotpParam = new CustomBotpParam();
        // customBotpParam is filled while grouping with, for each split key, a map from prentryid
        // to materialentry.id and the set of bill ids; setPushArgsParam reads it back for each
        // group.
        Map<String, List<ListSelectedRow>> rowsMap = wrapRowsCustomBotpParam(compareColls, wholeBill, entityKeys, customBotpParam, entityId);
        // formId is set before the arguments are copied, so every group's copy carries the entity
        // the records were read from.
        args.getCustomParams().put("formId", entityId);
        
        // From here on, the push source is the custom bill, matching the rows just built from
        // materialentry.prbillid and prentryid on its billentry entry.
        args.setSourceEntityNumber(custom.getSourceBill());
        Set<Map.Entry<String, List<ListSelectedRow>>> entries = rowsMap.entrySet();
        //拼装数据后再下推
        //变为一组，单独处理，存在一条拆成多条的情况，需要拆分后再保存
        int size = rowsMap.size();
        Iterator<Map.Entry<String, List<ListSelectedRow>>> iterator = entries.iterator();
        List<ConvertOperationResult> successResult = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<String, List<ListSelectedRow>> next = iterator.next();
            List<ListSelectedRow> value = next.getValue();
            if (value == null || value.isEmpty()) {
                continue;
            }
            // Each group pushes with its own copy, so that group's rows and its data and mutex
            // parameters do not reach args or the other groups.
            PushArgs pushArgs = copyPushArgs(args);
            pushArgs.setSelectedRows(value);
            // With more than one group, each push gets botp_requiredatamutex set to "false"; a
            // single group keeps whatever value the copied parameters held.
            if (size > 1) {
                pushArgs.getCustomParams().put("botp_requiredatamutex", "false");
            }
            // Adds the group's entry id map as JSON under "data", looked up by the same split key
            // used for grouping.
            setPushArgsParam(next.getKey(), pushArgs, customBotpParam);
            ConvertOperationResult result = ConvertServiceHelper.push(pushArgs);
            if (result.isSuccess()) {
                successResult.add(result);
            } else {
                results.add(result);
            }
        }
        //如果有下推成功的单据，则只返回成功的
        if (!successResult.isEmpty()) {
            results.clear();
            results.addAll(successResult);
        }
        return results;
    }

    protected void setBotpInvokeBizService(Map<String, String> map, String entityId) {
    	// The invokebizservice and issuppcolla parameters are added only for sou_compare and a
    	// non-null map; other entities get nothing here.
    	if(null != map && "sou_compare".equals(entityId)) {
    		map.put("invokebizservice", "scm,sou,ISouPmOrdersWraper,wrapPmOrdersBill");
    		map.put("issuppcolla", "true");
    	}
    }
    
    //获取主单id 与分录id的map  主单id:1  分录id：1
    public static void fillWholeAndEntityKeys(Set<Object> pramaryKeys, Map<String, Character> wholeBill, Map<String, Character> entityKeys, List<ListSelectedRow> selectedRows) {
        // Returns without filling anything if any target collection is null; selectedRows itself
        // is not checked.
        if (entityKeys == null || pramaryKeys == null || wholeBill == null) {
            return;
        }
        for (ListSelectedRow selectedRow : selectedRows) {
            // A row whose bill key is a long and whose entry key is not counts as a whole-bill
            // selection, recorded by its bill id as a string, because the grouping looks ids up
            // through getString.
            if (selectedRow.isPkLongType() && !selectedRow.isEntryPkLongType()) {
                wholeBill.put(String.valueOf(selectedRow.getPrimaryKeyValue()), '1');
            }
            if (selectedRow.getPrimaryKeyValue() != null) {
                pramaryKeys.add(selectedRow.getPrimaryKeyValue());
            }
            // Entry ids are also stored as strings, so they can be matched against
            // materialentry.id in wrapRowsCustomBotpParam.
            if (selectedRow.getEntryPrimaryKeyValue() != null) {
                entityKeys.put(String.valueOf(selectedRow.getEntryPrimaryKeyValue()), '1');
            }
        }
    }

    //组装要下推的数据，并填充明细id等信息
    //比价单id:1
    protected Map<String, List<ListSelectedRow>> wrapRowsMapInfos(DynamicObjectCollection compareColls, Map<String, Character> wholeBill, Map<String, Character> entityKeys, Map<String, Map<String, Object>> propertyMap, String entityId) {
        // Runs the same grouping with a separate parameter object, then copies the map returned by
        // its getSrcEntryIdToTargetEntryIdMap into propertyMap for the caller.
        CustomBotpParam customBotpParam = new CustomBotpParam();
        Map<String, List<ListSelectedRow>> result = wrapRowsCustomBotpParam(compareColls, wholeBill, entityKeys, customBotpParam, entityId);
        propertyMap.putAll(customBotpParam.getSrcEntryIdToTargetEntryIdMap());
        return result;
    }

    //根据条件分组
    //prentryid:{1:1,2:2}
    protected Map<String, List<ListSelectedRow>> wrapRowsCustomBotpParam(DynamicObjectCollection compareColls, Map<String, Character> wholeBill, Map<String, Character> entityKeys, CustomBotpParam custom, String entityId) {
        Map<String, List<ListSelectedRow>> rowsMap = new HashMap<>();
        for (DynamicObject compareColl : compareColls) {
            String splitType = makeRowKey(compareColl, entityId);
            List<ListSelectedRow> listSelectedRows = rowsMap.get(splitType);
            ListSelectedRow row = new ListSelectedRow();
            // A record is kept only if its bill id is in wholeBill or its materialentry.id is in
            // entityKeys; every other record is skipped before any map is changed.
            Character character = wholeBill.get(compareColl.getString("id"));    //整表更新
            // A kept record becomes a row on the billentry entry of bill materialentry.prbillid,
            // with materialentry.prentryid as its entry. For example, two kept entries that differ
            // only by supplier give two keys, each with a one-row list.
            row.setPrimaryKeyValue(compareColl.getLong("materialentry.prbillid"));
            if (character != null || entityKeys.containsKey(compareColl.getString("materialentry.id"))) {
                row.setEntryEntityKey("billentry");
                row.setEntryPrimaryKeyValue(compareColl.getLong("materialentry.prentryid"));
                wrapPropetyMap(splitType, custom, compareColl);
            } else {
                continue;
            }
            if (listSelectedRows != null) {
                listSelectedRows.add(row);
            } else {
                listSelectedRows = new ArrayList<>();
                listSelectedRows.add(row);
                rowsMap.put(splitType, listSelectedRows);
            }
        }
        return rowsMap;
    }

    /**
     * 提供单据类型区分
     * @param entityId 比价单 询价单
     */
    protected DynamicObjectCollection getSourceDynamics(String entityId, QFilter qFilter) {
        StringBuilder sb = new StringBuilder();
        DynamicObjectCollection rows = null;
        // For sou_compare, the entry fields are read under their own materialentry names.
        if ("sou_compare".equals(entityId)){
            sb.append("id,taxtype,person,businesstype,settletype")
                    .append(",paycond,materialentry.id,materialentry.entrypurorg")
                    .append(",materialentry.prbillid,materialentry.prentryid");
            sb.append(",materialentry.supplier,materialentry.quotecurr");
        }else {
            // Other entities alias their entryentity and org fields to the materialentry names, so
            // the grouping code reads the same names in both cases. The currency stays at bill
            // level as curr, and only entries whose winsupplier is greater than 0 are kept.
            sb.append("id,taxtype,person,businesstype,settletype")
                    .append(",paycond,entryentity.id materialentry.id,org materialentry.entrypurorg")
                    .append(",entryentity.prbillid materialentry.prbillid,entryentity.prentryid materialentry.prentryid");
            sb.append(",entryentity.winsupplier materialentry.winsupplier,curr");
            //询价单分支，获取有中标信息的...
            qFilter.and("entryentity.winsupplier",">",0);
        }
        rows = QueryServiceHelper.query(entityId, sb.toString(), new QFilter[]{qFilter}, null);
        return rows;
    }

    protected PushArgs copyPushArgs(PushArgs pushArgs) {
        // Copies the listed settings, custom parameters and rule ids into a new object; the
        // selected rows are not copied, and the caller sets them for each group.
        PushArgs args = new PushArgs();
        args.setSourceEntityNumber(pushArgs.getSourceEntityNumber());
        args.setTargetEntityNumber(pushArgs.getTargetEntityNumber());
        args.setAutoSave(pushArgs.isAutoSave());
        args.setHasRight(pushArgs.isHasRight());
        args.setBuildConvReport(pushArgs.isBuildConvReport());
        args.setDefOrgId(pushArgs.getDefOrgId());
        args.getCustomParams().putAll(pushArgs.getCustomParams());
        args.setRuleId(pushArgs.getRuleId());
        args.getRuleIds().addAll(pushArgs.getRuleIds());
        return args;
    }

    private void wrapPropetyMap(String splitType, CustomBotpParam custom, DynamicObject compareColl) {
        //行id  分录id 校验~
        Map<String, Object> param = custom.getEntryIdMapBySplitCondition(splitType);
        param.put(compareColl.getString("materialentry.prentryid"), compareColl.getLong("materialentry.id"));

        DataEntityPropertyCollection properties = compareColl.getDynamicObjectType().getProperties();
        //主单单id
        if (properties.containsKey("id")) {
            // The record's bill id is added to the split key's set, so a bill with several entries
            // in one group appears there once.
            Set<String> targetBillIdListBySplitCondition = custom.getTargetBillIdListBySplitCondition(splitType);

            targetBillIdListBySplitCondition.add(compareColl.getString("id"));
        }
    }

    private String makeRowKey(DynamicObject compareColl, String entity) {
        // Joins entrypurorg, supplier, currency, taxtype, businesstype and paycond with "|", and a
        // null value is appended as the text "null". For sou_compare the supplier and currency
        // come from the entry; otherwise they come from winsupplier and the bill's curr. Values 1,
        // 2, 3, 4, 5 and 6 give "1|2|3|4|5|6".
        String entrypurorg = compareColl.getString("materialentry.entrypurorg");

        String supplier = null;
        String quotecurr = null;
        if ("sou_compare".equals(entity)) {
            supplier = compareColl.getString("materialentry.supplier");
            quotecurr = compareColl.getString("materialentry.quotecurr");
        } else {
            supplier = compareColl.getString("materialentry.winsupplier");
            quotecurr = compareColl.getString("curr");
        }
        String taxtype = compareColl.getString("taxtype");
        String businesstype = compareColl.getString("businesstype");
        String paycond = compareColl.getString("paycond");
        StringBuilder sb = new StringBuilder();
        sb.append(entrypurorg).append("|").append(supplier).append("|").append(quotecurr).append("|")
                .append(taxtype).append("|").append(businesstype).append("|").append(paycond);
        return sb.toString();
    }

    protected void setPushArgsParam(String splitKey, PushArgs pushArgs, CustomBotpParam customBotpParam) {
        // Does nothing when either argument is null.
        if (pushArgs == null || customBotpParam == null) {
            return;
        }
        Map<String, Object> propertyInfos = customBotpParam.getEntryIdMapBySplitCondition(splitKey);
        pushArgs.getCustomParams().put("data", SerializationUtils.toJsonString(propertyInfos));
    }

    public CustomBotpSourceBill getCustom() {
        return custom;
    }

    /**
     * Used by the reflective route to hand the custom bill to the created executor before its
     * doPush runs.
     */
    public void setCustom(CustomBotpSourceBill custom) {
        this.custom = custom;
    }
}
