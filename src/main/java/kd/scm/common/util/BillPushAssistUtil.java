/*
 * Pushes source bills to target bills through the conversion service, then adjusts, saves, submits
 * or audits the generated target bills. In pushBill, the source bill's material entries are
 * queried and turned into selected rows, then pushed and saved. The new targets are loaded and
 * given a supplier, a creator and a turn count by processTurnsCountInfo. Prices are then mapped
 * from source entries to target entries through tracker links and applied by fillQuoteInfo, and
 * the targets are saved again or deleted on failure. The two pushBillResult overloads only build
 * selected rows and push without saving. pushToTargetAuditBill chains push, save, submit and
 * audit, with loadTargetDataObjects supplying the in-memory targets.
 */
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.runtime.BFRow;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.IRefrencedataProvider;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.bos.servicehelper.botp.ConvertServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.util.cal.Cal4MultCurrencyObj;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 单据下推的辅助方法
 */
@SdkDeprecated
public final class BillPushAssistUtil {
    /**
     * Written to only by pushToTargetAuditBill, which logs each stage and each failure message.
     */
    private static Log log = LogFactory.getLog(BillPushAssistUtil.class);

    /**
     * 根据规则下推并保存目标单
     * @param billNo 询价单的billno
     * @param srcEntityKey 源单标识
     * @param targetEntityKey 目标单标识
     * @param srcPriceMap key:源单分录id,value:报价信息<字段标识,字段值>
     * @param supplierMap
     * @return Map<String,Object>
     */
    public static Map<String, Object> pushBill(String billNo,String srcEntityKey,String targetEntityKey,
                                HashMap<Long, Map<String, Object>> srcPriceMap, Map<String, Long> supplierMap) {

        // Keyed by the source bill number. The value is either the target header id put by
        // fillQuoteInfo or an error message, and a later put for the same key replaces the earlier
        // one.
        Map<String,Object> resultMap = new HashMap<>();

        // 组织下推参数
        PushArgs pushArgs = new PushArgs();
        pushArgs.setSourceEntityNumber(srcEntityKey);
        pushArgs.setTargetEntityNumber(targetEntityKey);
        pushArgs.setBuildConvReport(true);
        List<ListSelectedRow> selectedRowList = new ArrayList<>();

        //应用到目标单的自定义参数
        Map<String,String> autoBillNoMap = new HashMap<>();

        // Taken from the first queried row only and used as the organization for the supplier
        // lookup; it stays 0 when the query returns no rows.
        Long org = 0L;
        // Only acts as a first-row marker so that org is read once.
        int count = 1;

        // 查询询价单分录信息并组织选中行
        try (DataSet dataSet = QueryServiceHelper.queryDataSet(RequestContext.get().getTraceId(),
            srcEntityKey,
            "org,id,billno,isautofillprice,turns,materialentry.id entryid,materialentry.newestturns newestturns",
            new QFilter[] {new QFilter("billno", "in", billNo)},
            "materialentry.seq asc")) {
            // Each row is one material entry of the matching bill, in entry sequence order, with
            // the header columns repeated.
            while (dataSet.hasNext()) {
                Row row = dataSet.next();

                if(count == 1){
                    org = row.getLong("org");
                    count++;
                }

                ListSelectedRow listSelectedRow = new ListSelectedRow();

                // 自动回写 标识
                if(row.getBoolean("isautofillprice")){
                    autoBillNoMap.put(row.getString("billno"),"1");
                }
                // 非自动回写时，分录最新轮次与表头轮次一致或为空才标记
                else if(StringUtils.equals(row.getString("turns"),row.getString("newestturns"))
                    || StringUtils.isBlank(row.getString("newestturns"))){
                    autoBillNoMap.put(row.getString("billno"),"0");
                }


                // Every queried entry is selected for pushing, whatever autoBillNoMap says about
                // its bill.
                listSelectedRow.setEntryEntityKey("materialentry");
                listSelectedRow.setEntryPrimaryKeyValue(row.getLong("entryid"));
                listSelectedRow.setPrimaryKeyValue(row.getLong("id"));
                selectedRowList.add(listSelectedRow);
            }
        }
        // Serialized to JSON and passed with the push arguments, even when the map is empty.
        pushArgs.getCustomParams().put("autoBillNoMap",JacksonJsonUtil.toJSON(autoBillNoMap));
        // 如果有可下推的分录，则进行下推操作
        if (!selectedRowList.isEmpty()) {
            pushArgs.setSelectedRows(selectedRowList);
            ConvertOperationResult result = null;
            try {
                // Converts and saves in one call; any exception is rethrown as a KDException
                // carrying a localized retry message and the original message as its argument.
                result = ConvertServiceHelper.pushAndSave(pushArgs);
            }catch(Exception e) {
                throw new KDException(
                        new ErrorCode("push error", ResManager.loadKDString("下推发生了错误，请再次执行。", "BillPushAssistUtil_0", "scm-common", new Object[0])),
                        new Object[] {e.getMessage()});
            }
            Map<Long, Map<String, Object>> targetPriceMap = new HashMap<>();

            if (result != null) {
                if (result.isSuccess()) {

                    // True only for an inquiry pushed to a quote. In that case the targets are
                    // loaded with the quo_quote metadata, get a generated number when blank, and
                    // have their business status cleared.
                    boolean flag = srcEntityKey.equals("sou_inquiry") && targetEntityKey.equals("sou_quote");
                    // 加载下推后的单据数据包
                    DynamicObject[] targetData = BusinessDataServiceHelper.load(result.getTargetBillIds().toArray(new Object[0]),
                        EntityMetadataCache.getDataEntityType(flag?"quo_quote":targetEntityKey));

                    // Suppliers linked to the current user and the org read above; used as the
                    // fallback supplier and as the filter for the turn lookup.
                    List<Long> supIdList =  BizPartnerUtil.getSupplierByUserAndOrgOfBizPartner(org);
                    Map<Object, DynamicObject> supMap = BusinessDataServiceHelper.loadFromCache("bd_supplier", new QFilter[]{
                           new QFilter("id", "in",supIdList)
                    });

                    //进行报价操作的确定供应商
                    for (DynamicObject dyo : targetData) {
                        // The map must hold a "supplier" entry, since its value is unboxed here. A
                        // positive id wins over the user's suppliers, and when neither applies the
                        // pushed supplier is left unchanged.
                        if(supplierMap.get("supplier") > 0L){
                            dyo.set("supplier", BusinessDataServiceHelper.loadSingleFromCache(supplierMap.get("supplier"),"bd_supplier"));
                            dyo.set("bizpartner_id", BizPartnerUtil.getBizPartnerBySupplier(supplierMap.get("supplier")));
                        }
                        else if(!supIdList.isEmpty()){
                            dyo.set("supplier", supMap.get(supIdList.get(0)));
                            dyo.set("bizpartner_id", BizPartnerUtil.getBizPartnerBySupplier(supIdList.get(0)));
                        }
                        // Every target gets the current user as creator, whichever supplier branch
                        // ran.
                        dyo.set("creator", RequestContext.get().getUserId());
                    }

                    // 设置轮次相关信息
                    processTurnsCountInfo(srcEntityKey, targetData, billNo, supIdList);

                    // 定义操作参数
                    OperateOption option = OperateOption.create();
                    // 部分下推，跳过必录字段
                    option.setVariableValue("isStrict", "false");
                    option.setVariableValue("ishasright",String.valueOf(true));


                    // 通过BFTrackerServiceHelper构建分录层级关联，查询询价单分录id对应的报价单分录id
                    List<BFRow> targetRowIds = BFTrackerServiceHelper.loadTargetRowIds(srcEntityKey, "materialentry",
                        srcPriceMap.keySet().toArray(new Long[0]));

                    // 遍历targetRowIds，构建目标分录id对应的报价信息
                    for (BFRow bfRow : targetRowIds) {
                        Long sid = bfRow.getSId().getEntryId();
                        Long id = bfRow.getId().getEntryId();
                        // Example: source entry 101 with price data that was pushed to target
                        // entry 501 puts that same data under 501. Source entries without data are
                        // skipped.
                        if (srcPriceMap.containsKey(sid)) {
                            targetPriceMap.put(id, srcPriceMap.get(sid));
                        }
                    }

                    // 遍历目标单报价单
                    for (DynamicObject quobill : targetData) {

                        // 报价单编号为空时，先生成编码
                        if (flag && StringUtils.isBlank(quobill.getString("billno"))) {
                            String readNumber = CodeRuleServiceHelper.getNumber(quobill.getDataEntityType().getName(),
                                quobill, quobill.getString("org.id"));
                            quobill.set("billno", readNumber);
                        }

                        // Also records the quote id under the source bill number; with several
                        // targets, the last target's id remains.
                        fillQuoteInfo(billNo, quobill, targetPriceMap, resultMap);
                    }

                    // 询价下推报价时，清空报价单业务状态
                    if (flag){
                        for (DynamicObject obj : targetData){
                            // Runs after filling so the cleared status is what gets saved.
                            obj.set("bizstatus", null);
                        }
                    }

                    // 调用saveOperate，参数分别为【保存】操作编码、目标单实体标识、单据数据包、操作参数
                    if (targetData.length > 0) {
                        // The entity name comes from the first target, so all targets are assumed
                        // to share one entity type.
                        OperationResult operationResult = SaveServiceHelper.saveOperate("save",
                            targetData[0].getDataEntityType().getName(), targetData, option);
                        if (!operationResult.isSuccess()) {
                            List<IOperateInfo> resultInfo = operationResult.getAllErrorOrValidateInfo();
                            StringBuilder sb = new StringBuilder();
                            resultInfo.forEach(error -> sb.append(error.getMessage()).append('\n'));

                            // Each error message is followed by a newline, and the first target's
                            // "billno:" prefix is stripped. This replaces the id that
                            // fillQuoteInfo stored for this bill.
                            resultMap.put(billNo, sb.toString().replaceAll(targetData[0].getString("billno") + ":", ""));

                            // 删除下推的目标单
                            DeleteServiceHelper.delete(targetData[0].getDataEntityType(), targetData);
                        }

                    }
                } else {
                    // A push that ran but failed leaves only its message for this bill.
                    resultMap.put(billNo, result.getMessage());
                }

            }
        }

        // Empty when no entries were found or the push returned no result.
        return resultMap;
    }

    /**
     * 根据分录报价信息填写目标单，并重新汇总
     * @param billNo 询价单的billNo
     * @param quobill 下推后的报价单数据
     * @param targetPriceMap key为报价单分录id，value为对应物料报价信息
     * @param resultMap key表示询价单号，value表示报价单id
     */

    public static void fillQuoteInfo(String billNo, DynamicObject quobill,
        Map<Long, Map<String, Object>> targetPriceMap, Map<String, Object> resultMap) {

        // 下推后重新汇总
        Cal4MultCurrencyObj cal4MultCurrencyObj = new Cal4MultCurrencyObj();

        // 报价单主表id
        Long pkVal = quobill.getLong("id");

        // 下推后报价单物料分录
        DynamicObjectCollection materialColl = quobill.getDynamicObjectCollection("materialentry");

        // 受标准报价单影响的字段
        Set<String> standardProps = getStandardProps();

        // 修改报价
        for (DynamicObject materialEntry : materialColl) {
            if (null != materialEntry) {
                // Looked up by target entry id; entries without data keep their pushed values.
                Map<String, Object> dataMap = targetPriceMap.get(materialEntry.getLong("id"));
                if (null != dataMap) {
                    // A key absent from the map is still assigned, which sets the field to null.
                    materialEntry.set("price", dataMap.get("price"));
                    materialEntry.set("qty", dataMap.get("qty"));
                    materialEntry.set("taxrate", dataMap.get("taxrate"));
                    materialEntry.set("taxrateid", dataMap.get("taxrateid"));
                    materialEntry.set("taxprice", dataMap.get("taxprice"));
                    materialEntry.set("note", dataMap.get("note"));
                    materialEntry.set("minorderqty", dataMap.get("minorderqty"));
                    materialEntry.set("purleadday", dataMap.get("purleadday"));
                    //多币别分录字段赋值
                    setMultEntryInfo(materialEntry,dataMap);

                    Set<Map.Entry<String, Object>> entries = dataMap.entrySet();
                    for (Map.Entry<String, Object> entry : entries) {
                        String prop = entry.getKey();
                        // 其他字段在分录中存在时，也填入报价单中
                        if (!standardProps.contains(prop) && materialEntry.getDynamicObjectType().getProperties().containsKey(prop)) {
                            materialEntry.set(prop, entry.getValue());
                        }
                    }

                }
            }
        }

        // Runs once after all entries are updated, so header totals reflect the new prices and
        // quantities.
        cal4MultCurrencyObj.reCalBill(quobill, "materialentry");
        Cal4MultCurrencyObj.calCost(quobill, "materialentry");

        // Stores the quote header id read before any change.
        resultMap.put(billNo, pkVal);
    }

    /**
     * 多币别报价分录 字段赋值
     * @param materialEntry
     * @param dataMap
     */
    private static void setMultEntryInfo(DynamicObject materialEntry, Map<String, Object> dataMap) {
        // Each field is overwritten from the map, so a missing key clears it to null.
        materialEntry.set("quotecurr", dataMap.get("quotecurr"));
        materialEntry.set("quotecurr_id", dataMap.get("quotecurr_id"));
        materialEntry.set("exrate", dataMap.get("exrate"));
    }


    /**
     * 为下推后的目标单设置轮次信息
     * @param srcEntityKey 询价单的实体编码
     * @param targetData 下推后的报价单数据
     * @param billNo
     * @param supIdList 供应商id集
     */
    public static void processTurnsCountInfo(String srcEntityKey,DynamicObject[] targetData,String billNo,List<Long> supIdList){
        if(targetData != null){
            // Takes one source row whose bill number matches and whose bidding entry belongs to
            // one of the user's suppliers and is visible.
            DynamicObject info = QueryServiceHelper.queryOne(srcEntityKey, "id,entryentity.entrycount", new QFilter[]{
                    new QFilter("billno", "in",billNo).and("entryentity.supplier", "in",supIdList).and("entryentity.canshow", "=",Boolean.TRUE)
            });
            // 有投标记录，轮次信息要和投标操作轮次信息保持一致
            if(info != null){
                // The single entry count read here applies to every target, with blank treated as
                // "1". Example: an entry count of "3" gives turnscount "3" on all targets.
                String turns = info.getString("entryentity.entrycount");
                for (DynamicObject targetObj : targetData) {
                    turns = StringUtils.isBlank(turns) ? "1" : turns;
                    targetObj.set("turnscount", turns);
                }
            } else {
                // 否则轮次为第一轮
                for (DynamicObject targetObj : targetData) {
                    // With no visible bidding record for these suppliers, every target starts at
                    // turn "1".
                    targetObj.set("turnscount", "1");
                }
            }
        }
    }


    /**
     * 获取查询的字段集
     * @return String
     */
    public static String getSelectFilds(){
        // Builds a comma-separated select list with no trailing comma: header fields, the
        // materialentry collection itself, then materialentry subfields, ending
        // "...,materialentry.purleadday".
        StringBuilder sb = new StringBuilder();
        sb.append("id").append(',').append("billno").append(',').append("supplier").append(',')
            .append("taxtype").append(',').append("bizpartner").append(',').append("paycond").append(',')
            .append("settletype").append(',').append("curr")
            .append(',').append("sumtaxamount").append(',').append("sumamount").append(',').append("sumtax")
            .append(',').append("totalamount").append(',').append("sumcost").append(',').append("creator").append(',')
            .append("materialentry").append(',').append("materialentry").append('.').append("qty").append(',')
            .append("materialentry").append('.').append("price").append(',').append("materialentry").append('.').append("amount")
            .append(',').append("materialentry").append('.').append("dctrate").append(',').append("materialentry").append('.').append("dctamount")
            .append(',').append("materialentry").append('.').append("taxprice").append(',')
            .append("materialentry").append('.').append("taxrate").append(',')
            .append("materialentry").append('.').append("tax").append(',')
            .append("materialentry").append('.').append("taxamount").append(',')
            .append("materialentry").append('.').append("note").append(',')
            .append("materialentry").append('.').append("minorderqty").append(',')
            .append("materialentry").append('.').append("purleadday");
        return sb.toString();
    }

    /**
     * 单据自动下推
     * @param billColl
     */
    public static ConvertOperationResult pushBillResult(DynamicObjectCollection billColl, String srcEntityKey, String targetEntityKey){
        // A null collection returns null without pushing. Each element must expose "id" and
        // "entryid" values, as rows from a query that aliases the entry id do.
        if (null != billColl) {
            PushArgs pushArgs = new PushArgs();
            pushArgs.setSourceEntityNumber(srcEntityKey);
            pushArgs.setTargetEntityNumber(targetEntityKey);
            // Push only: no conversion report and no save, so the caller handles the targets in
            // the result.
            pushArgs.setBuildConvReport(false);
            List<ListSelectedRow> selectedRowList = new ArrayList<>();

            for (DynamicObject billData : billColl) {
                ListSelectedRow row = new ListSelectedRow();
                row.setEntryEntityKey("materialentry");
                row.setEntryPrimaryKeyValue(billData.getLong("entryid"));
                row.setPrimaryKeyValue(billData.getLong("id"));
                selectedRowList.add(row);
            }
            pushArgs.setSelectedRows(selectedRowList);
            ConvertOperationResult result = ConvertServiceHelper.push(pushArgs);
            return result;
        }
        return null;
    }

    /**
     * 单据自动下推
     * @param objs
     */
    public static ConvertOperationResult pushBillResult(List<DynamicObject> objs, String srcEntityKey, String srcEntryKey, String targetEntityKey){
        ConvertOperationResult result = null;
        // A null or empty list returns null. A bill with no entries under srcEntryKey adds no
        // rows, but the push still runs even if no rows were added.
        if (null != objs && !objs.isEmpty()) {
            PushArgs pushArgs = new PushArgs();
            pushArgs.setSourceEntityNumber(srcEntityKey);
            pushArgs.setTargetEntityNumber(targetEntityKey);
            pushArgs.setBuildConvReport(true);
            List<ListSelectedRow> selectedRowList = new ArrayList<>();
            for (DynamicObject bill : objs) {
                DynamicObjectCollection cols = bill.getDynamicObjectCollection(srcEntryKey);
                for(DynamicObject col : cols) {
                    ListSelectedRow row = new ListSelectedRow();
                    // One selected row per entry, carrying both the bill key and the entry key.
                    row.setPrimaryKeyValue(bill.getPkValue());
                    row.setEntryEntityKey(srcEntryKey);
                    row.setEntryPrimaryKeyValue(col.getPkValue());
                    selectedRowList.add(row);
                }
            }
            pushArgs.setSelectedRows(selectedRowList);
            result = ConvertServiceHelper.push(pushArgs);
        }

        return result;
    }
    /**
     * 单据自动下推自动审核
     * @param objs
     */
    public static List<DynamicObject> pushToTargetAuditBill(List<DynamicObject> objs, String srcEntityKey, String srcEntryKey, String targetEntityKey){
        log.info("###开始执行下推 pushToTargetAuditBill");
        List<DynamicObject> targetObjs = new ArrayList<>();
        // Push only; saving, submitting and auditing follow here only when the push succeeded.
        ConvertOperationResult result = pushBillResult(objs,srcEntityKey,srcEntryKey,targetEntityKey);
        if(result!=null && result.isSuccess()){
            // 目标单据保存
            OperateOption option = OperateOption.create();
            // 部分下推，跳过必录字段
            option.setVariableValue("isStrict", "false");
            option.setVariableValue("ishasright",String.valueOf(true));

            // Targets are built in memory from the push result, with reference data filled in, and
            // have not yet been saved.
            List<DynamicObject> targetData = loadTargetDataObjects(result,targetEntityKey);

            OperationResult opResult =
                SaveServiceHelper.saveOperate(targetEntityKey, targetData.toArray(new DynamicObject[0]), option);

            // 保存成功，提交-审核
            if(opResult.isSuccess()){
                // Only successfully saved ids are submitted, with the same option as the save.
                OperationResult submitResult =
                    OperationServiceHelper.executeOperate("submit", targetEntityKey, opResult.getSuccessPkIds().toArray(new Object[0]), option);

                // 提交成功的执行审核
                if(submitResult.getSuccessPkIds().size()>0){
                    OperationResult auditResult =
                        OperationServiceHelper.executeOperate("audit", targetEntityKey, submitResult.getSuccessPkIds().toArray(new Object[0]), option);

                    if(auditResult.isSuccess()){
                        // Returns the in-memory targets whose ids were audited; any failure after
                        // this point leaves the list empty.
                        targetObjs = DynamicObjectUtil.getDataByIdList(targetData,auditResult.getSuccessPkIds());
                        log.info("###@单据审核成功!");
                    }else {
                        log.info("###单据审核异常：" + auditResult.getMessage());
                    }

                } else { // 单据提交失败，删除单据

                    log.info("###单据提交异常：" + submitResult.getMessage());
                    // 采集提交中断的id以便删除
                    List<Object> errorPkIds = new ArrayList<>();
                    // Reached only when no bill was submitted. Error ids come from the submit
                    // validation, and the delete uses a copy of the option.
                    errorPkIds.addAll(submitResult.getValidateResult().getErrorPkIds());
                    log.info("###删除提交中断的数据：" + errorPkIds.size());
                    if(errorPkIds.size()>0){
                        OperationServiceHelper.executeOperate("delete", targetEntityKey, errorPkIds.toArray(new Object[0]), (OperateOption)option.copy());
                    }
                }
            }else {
                log.info("###单据保存失败：" + opResult.getMessage());
            }
        }else if(result!=null){
            log.info("###单据失败：" + result.getMessage());
        }

        // Empty on a null or failed push, a failed save, a failed submit or a failed audit.
        return targetObjs;
    }


    /**
     * 根据ConvertOperationResult获取targetData数据
     * @param result
     * @param targetEntityKey
     * @return
     */
    public static List<DynamicObject> loadTargetDataObjects(ConvertOperationResult result,String targetEntityKey) {
        // 加载下推后的单据数据包

        MainEntityType mainType = EntityMetadataCache.getDataEntityType(targetEntityKey);
        // Fills referenced data for the loaded targets through
        // BusinessDataServiceHelper.loadRefence.
        IRefrencedataProvider refDataProvider = new IRefrencedataProvider() {
            @Override
            public void fillReferenceData(Object[] dataEntitys, IDataEntityType dType) {
                BusinessDataServiceHelper.loadRefence(dataEntitys, dType);
            }
        };
        List<DynamicObject> targetData = new ArrayList<>();
        // A failed result yields an empty list rather than null.
        if (result.isSuccess()) {
            targetData = result.loadTargetDataObjects(refDataProvider, mainType);
        }
        return targetData;
    }


    /**
     * Returns a new set on each call, so callers may modify it.
     */
    private static Set<String> getStandardProps(){
        HashSet<String> set = new HashSet<>();
        set.add("price");
        set.add("taxprice");
        set.add("taxrate");
        set.add("taxrateid");
        set.add("note");
        set.add("qty");
        set.add("taxtype");
        set.add("minorderqty");
        set.add("purleadday");

        return set;
    }



}
