/*
 * Summarises audited quotations per inquiry number and writes the figures back onto inquiry bills.
 * It also keeps a per-round log on inquiry bills and builds SQL select lists from entity metadata.
 * The quote lookups load quotes for a list of inquiry numbers, and getInuiryQuoteData folds them
 * into one map per inquiry number. updateInquiryBill then copies that map into the header fields
 * and into each material entry's validnum. The shared map mixes fixed summary keys with
 * source-entry-id count keys, so any key spelling used when writing must match the spelling used
 * when reading. Only logTurnsQuote and updateInquirySupInfo save; the other update methods leave
 * saving to the caller.
 */
package kd.scm.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicLocaleProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.AttachmentProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.CurrencyProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.ORMUtil;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.common.enums.SupInquiryStatusEnum;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.lang.StringUtils;

/**
 * 询价单统一工具类
 */
@SdkDeprecated
public class InquiryUtil {

    /**
     * Logger category under which the supplier and quote maps are written at info level.
     */
    private static Log log = LogFactory.getLog("InquiryUtil");

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private InquiryUtil() {
    }

    /**
     * 更新询价单供应信息
     *
     * @param inquiryEntityKey 询价单实体标识
     * @param quoteEntityKey   报价单实体标识
     * @param inquiryBillNoList 询价单编号集合
     */
    public static void updateInquirySupInfo(String inquiryEntityKey, String quoteEntityKey, List<String> inquiryBillNoList) {
        // An empty list skips both loads and the save; a null list throws NullPointerException
        // here.
        if (inquiryBillNoList.size() > 0) {
            // Only audited inquiries are loaded, so an unaudited bill number in the list is
            // neither updated nor saved.
            DynamicObject[] inquiryBillObjs = getInquiyrByInquiryBillNo(inquiryEntityKey, inquiryBillNoList); //询价单对象
            DynamicObject[] quoteBillObjs = getQuoteBillByInquiryBillNo(inquiryBillNoList); //根据询价单编号获取报价单数据
            Map<String, Map<String, Object>> inquiryQuoteMap = getInuiryQuoteData(quoteBillObjs);  //根据报价单数据计算最高报价 最低报价
            updateInquiryBill(inquiryBillObjs, inquiryQuoteMap);//批量更新询价单
            // The inquiry objects were changed in memory by updateInquiryBill, and this save is
            // the only point where those changes are persisted.
            SaveServiceHelper.save(inquiryBillObjs);
        }
    }

    /**
     * 更新询价单内容，主要是有效报价
     *
     * @param inquiryObjs 询价单对象
     * @param inquiryBillNoList 询价单编号集合
     */
    public static void updateInquiryQuoResult(DynamicObject[] inquiryObjs, List<String> inquiryBillNoList) {
        // Unlike updateInquirySupInfo this neither loads nor saves the inquiries; the caller
        // passes them in and must save them afterwards.
        if(!inquiryBillNoList.isEmpty()){
            DynamicObject[] quoteBillObjs = getQuoteBillByInquiryBillNo(inquiryBillNoList); //根据询价单编号获取报价单数据
            Map<String, Map<String, Object>> inquiryQuoteMap = getInuiryQuoteData(quoteBillObjs);  //根据报价单数据计算最高报价 最低报价
            updateInquiryBill(inquiryObjs, inquiryQuoteMap);//批量更新询价单
        }
    }

    /**
     * 根据询价单编号获取询价单
     *
     * @param billNoList 询价单编号集合
     * @return 询价单DynamicObject[]
     */
    public static DynamicObject[] getInquiryBillByBillNo(List<String> billNoList) {
        // The query parameters take the form field name, then operator, then value, and are handed
        // to ORMUtil.load.
        Map<String, Map<String, Object>> params = new HashMap<>(2);
        Map<String, Object> idMap = new HashMap<>(1);
        idMap.put("in", billNoList);
        params.put("billno", idMap);
        // The header fields are selected together with both the entryentity and materialentry
        // collections, so the loaded bills carry both entry sets.
        String selectFields = DynamicObjectUtil.getSelectfields("sou_inquiry", false);
        selectFields = DynamicObjectUtil.getEntrySelectfields(selectFields, "sou_inquiry", "entryentity", false);
        selectFields = DynamicObjectUtil.getEntrySelectfields(selectFields, "sou_inquiry", "materialentry", false);
        return ORMUtil.load("sou_inquiry", selectFields, params);
    }

    /**
     * 根据询价单编号获取已审核询价单
     * @param inquiryEntityKey 询价单实体标识
     * @param billNoList 询价单编号集合
     * @return 询价单DynamicObject[] 可兼容寻比单据标识
     */
    public static DynamicObject[] getInquiyrByInquiryBillNo(String inquiryEntityKey, List<String> billNoList) {
        Map<String, Map<String, Object>> params = new HashMap<>(2);
        Map<String, Object> idMap = new HashMap<>(1);
        idMap.put("in", billNoList);
        params.put("billno", idMap);
        Map<String, Object> statusMap = new HashMap<>(1);
        // Restricts the load to audited inquiries in addition to the bill number match.
        statusMap.put("=", BillStatusEnum.AUDIT.getVal());
        params.put("billstatus", statusMap);
        String selectFields = DynamicObjectUtil.getSelectfields(inquiryEntityKey, false);
        // Only materialentry is added here, which is the entry that updateInquiryBill looks for
        // when it fills validnum.
        selectFields = DynamicObjectUtil.getEntrySelectfields(selectFields, inquiryEntityKey, "materialentry", false);
        return ORMUtil.load(inquiryEntityKey, selectFields, params);
    }

    /**
     * 根据询价单编号获取报价单【主要用于后台计算最高报价 最低报价等】
     *
     * @param billNoList 询价单编号集合
     * @return 报价单DynamicObject[]
     */
    public static DynamicObject[] getQuoteBillByInquiryBillNo(List<String> billNoList) {

        // The three filters must all match: the quote references one of the inquiry numbers, the
        // quote is audited, and a material entry has status "A".
        QFilter inquiryNoFilter = new QFilter("inquiryno", "in", billNoList);
        QFilter statusQFilter = new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getVal());
        QFilter entrystatusFilter = new QFilter("materialentry.entrystatus", "=", "A");
        String selectFields = DynamicObjectUtil.getSelectfields("quo_quote", false);
        selectFields = DynamicObjectUtil.getEntrySelectfields(selectFields, "quo_quote", "materialentry", false);
        // Results are sorted by audit date ascending, which decides ties in the max/min summaries:
        // the strict comparisons keep the earliest-audited supplier when a later quote has an
        // equal amount.
        return BusinessDataServiceHelper.load("quo_quote", selectFields, new QFilter[]{inquiryNoFilter, statusQFilter, entrystatusFilter}, "auditdate asc");
    }

    /**
     * Returns true only when the quote's supplier id is in the set of non-quoting suppliers
     * recorded for that quote's inquiry number; a missing set gives false.
     */
    private static boolean isNotQuoSupplier(DynamicObject quoBill, Map<String, Set<String>> notQuoSupplierIdsMap) {
        String inquiryno = quoBill.getString("inquiryno");
        Set<String> notQuoSupplierIdSet = notQuoSupplierIdsMap.get(inquiryno);
        if (null != notQuoSupplierIdSet && notQuoSupplierIdSet.contains(quoBill.getString("supplier.id"))) {
            return true;
        }

        return false;
    }


    /**
     * Collects, per inquiry bill number, the suppliers whose supplier entry status is "not
     * quoted".
     */
    public static Map<String, Set<String>> getUnQuoSupplierIds(Set<String> billNoSet) {
        QFilter billnoFilter = new QFilter("billno", "in", billNoSet);
        QFilter supEntryStatusFilter = new QFilter("entryentity.supentrystatus", "=", SupInquiryStatusEnum.NOTQUOTEDPRICE.getVal());
        List<QFilter> filters = new ArrayList<>();
        filters.add(billnoFilter);
        filters.add(supEntryStatusFilter);
        return getUnQuoSupplierIds(filters);
    }

    /**
     * Same as the two-argument form, but limited further to the given supplier ids.
     */
    public static Map<String, Set<String>> getUnQuoSupplierIds(Set<String> billNoSet, List<Long> supplierIds) {
        QFilter billnoFilter = new QFilter("billno", "in", billNoSet);
        QFilter supEntryStatusFilter = new QFilter("entryentity.supentrystatus", "=", SupInquiryStatusEnum.NOTQUOTEDPRICE.getVal());
        QFilter supplierIdFilter = new QFilter("entryentity.supplier.id", "in", supplierIds);
        List<QFilter> filters = new ArrayList<>();
        filters.add(billnoFilter);
        filters.add(supEntryStatusFilter);
        filters.add(supplierIdFilter);
        return getUnQuoSupplierIds(filters);
    }

    /**
     * Each dataset row is one matching supplier entry, so a bill with several non-quoting
     * suppliers yields several rows that are merged into a single set under its bill number.
     */
    public static Map<String, Set<String>> getUnQuoSupplierIds(List<QFilter> filters) {
        Map<String, Set<String>> result = new HashMap<>();
        // Try-with-resources closes the DataSet even if iteration throws.
        try (DataSet ds = QueryServiceHelper.queryDataSet("InquiryUtil", "sou_inquiry", "id,billno,entryentity.supplier.id",
                filters.toArray(new QFilter[0]), "")) {
            ds.forEach(row -> {
                String billno = row.getString("billno");
                Set<String> notSupplierIds = result.get(billno);
                if (null == notSupplierIds) {
                    notSupplierIds = new HashSet<>();
                }

                notSupplierIds.add(row.getString("entryentity.supplier.id"));
                // Putting the set back on every row is harmless: the map keeps the same set
                // instance for the bill number.
                result.put(billno, notSupplierIds);
            });
        }
        log.info("不报价的供应商:" + result);
        return result;
    }

    /**
     * 根据报价单数据信息，获取最低报价，最高报价，
     *
     * @param quoteBillObjs 报价单对象
     * @return 各个询价单对应的报价信息
     */
    public static Map<String, Map<String, Object>> getInuiryQuoteData(DynamicObject[] quoteBillObjs) {

        // The result holds one summary map per inquiry number, shared by every quote bill that
        // references that inquiry.
        Map<String, Map<String, Object>> inquiryQuoteMap = new HashMap<>(quoteBillObjs.length);
        boolean flag = false; //报价单是否加载了物料明细

        if (quoteBillObjs.length > 0) {
            // Whether material entries were loaded is decided once from the first quote's entity
            // type and then applied to all quotes.
            if (quoteBillObjs[0].getDataEntityType().getProperties().containsKey("materialentry")) {
                flag = true;
            }
        }

        for (DynamicObject quoteBill : quoteBillObjs) {
            // The local counter is reset for each bill but then reloaded from the map, so the
            // count accumulates per inquiry.
            int quoteNum = 0;
            if (null != quoteBill) {
                String inquiryNo = quoteBill.getString("inquiryno");
                Map<String, Object> quoteMap = inquiryQuoteMap.get(inquiryNo); //获取最大最小值

                if (quoteMap == null) {
                    quoteMap = new HashMap<>();
                    quoteMap.put("quoteNum", quoteNum);
                }

                // Example: a second quote for the same inquiry reads the stored 1 and stores 2.
                // This counts quote bills rather than distinct suppliers, so one supplier with two
                // audited quotes is counted twice.
                quoteNum = Integer.parseInt(quoteMap.get("quoteNum").toString());
                quoteMap.put("quoteNum", ++quoteNum); //记录报价次数
                if (flag) {
                    // Per-entry counts are added only when material entries are present on the
                    // loaded quote type.
                    dealSupQuoteNum(quoteBill.getDynamicObjectCollection("materialentry"), quoteMap);
                }

                BigDecimal taxAmount = quoteBill.getBigDecimal("sumtaxamount");
                BigDecimal amount = quoteBill.getBigDecimal("sumamount");
                DynamicObject supplier = quoteBill.getDynamicObject("supplier");
                wrapMaxAndMinTaxAmountInfo(quoteMap, taxAmount, supplier);
                wrapMaxAndMinAmountInfo(quoteMap, amount, supplier);
                inquiryQuoteMap.put(inquiryNo, quoteMap);
            }

        }    //end for
        log.info("@@询价单对应的报价信息:" + inquiryQuoteMap);
        return inquiryQuoteMap;
    }

    /**
     * Keeps the running maximum, minimum and total of the taxed amount, together with the supplier
     * that set each extreme. A stored minimum of zero is always replaced, so a zero quote stays
     * the minimum only if no later quote follows. Example: once 100 is stored as both max and min,
     * a quote of 80 lowers only the min, a quote of 120 raises only the max, and the sum reaches
     * 300.
     */
    private static void wrapMaxAndMinTaxAmountInfo(Map<String, Object> quoteMap, BigDecimal taxAmount, DynamicObject supplier) {
        BigDecimal maxQuoteTaxAmount = CommonUtil.getBigDecimalPro(quoteMap.get("maxQuoteTaxAmount"));
        if (taxAmount.compareTo(maxQuoteTaxAmount) > 0) {
            quoteMap.put("maxQuoteTaxAmount", taxAmount);
            quoteMap.put("maxQuoteSuppier", supplier);
        }
        BigDecimal minQuoteTaxAmount = CommonUtil.getBigDecimalPro(quoteMap.get("minQuoteTaxAmount"));
        if (taxAmount.compareTo(minQuoteTaxAmount) < 0 || minQuoteTaxAmount.compareTo(BigDecimal.ZERO) == 0) {
            quoteMap.put("minQuoteTaxAmount", taxAmount);
            quoteMap.put("minQuoteSupplier", supplier);
        }

        BigDecimal sumQuoteTaxAmount = CommonUtil.getBigDecimalPro(quoteMap.get("sumQuoteTaxAmount"));
        sumQuoteTaxAmount = sumQuoteTaxAmount.add(taxAmount);
        quoteMap.put("sumQuoteTaxAmount", sumQuoteTaxAmount);
    }

    /**
     * Same logic for the untaxed amount, using separate supplier keys. setInquiryResult reads
     * those keys with the identical spelling, so renaming one side breaks the lookup.
     */
    private static void wrapMaxAndMinAmountInfo(Map<String, Object> quoteMap, BigDecimal amount, DynamicObject supplier) {
        BigDecimal maxQuoteAmount = CommonUtil.getBigDecimalPro(quoteMap.get("maxQuoteAmount"));
        if (amount.compareTo(maxQuoteAmount) > 0) {
            quoteMap.put("maxQuoteAmount", amount);
            quoteMap.put("maxQuoteAmountSuppier", supplier);
        }
        BigDecimal minQuoteAmount = CommonUtil.getBigDecimalPro(quoteMap.get("minQuoteAmount"));
        if (amount.compareTo(minQuoteAmount) < 0 || minQuoteAmount.compareTo(BigDecimal.ZERO) == 0) {
            quoteMap.put("minQuoteAmount", amount);
            quoteMap.put("minQuoteAmountSupplier", supplier);
        }

        BigDecimal sumQuoteAmount = CommonUtil.getBigDecimalPro(quoteMap.get("sumQuoteAmount"));
        sumQuoteAmount = sumQuoteAmount.add(amount);
        quoteMap.put("sumQuoteAmount", sumQuoteAmount);
    }

    /**
     * 处理询价单关联的物料报价情况
     *
     * @param materialentry 报价物料分录
     * @param quoteMap      询价单物料信息map
     */
    private static void dealSupQuoteNum(DynamicObjectCollection materialentry, Map<String, Object> quoteMap) {
        // Counts, per srcentryid, the quote entries whose price is strictly positive; null, zero
        // or negative prices are not counted. Example: if two quotes price the same source entry
        // above zero and a third prices it at zero, that key ends at 2. The counts share the
        // summary map with the fixed keys.
        if (materialentry != null) {
            for (DynamicObject info : materialentry) {
                BigDecimal price = info.getBigDecimal("price");
                if (price != null && BigDecimal.ZERO.compareTo(price) < 0) {
                    Integer num = (Integer) quoteMap.get(info.getString("srcentryid"));
                    if (num == null) {
                        quoteMap.put(info.getString("srcentryid"), 1);
                    } else {
                        quoteMap.put(info.getString("srcentryid"), ++num);
                    }
                }
            }
        }
    }

    //更新
    public static void updateInquiryBill(DynamicObject[] inquiryBillList, Map<String, Map<String, Object>> inquiryQuoteMap) {
        // Whether the inquiry bills carry material entries is decided from the first bill only.
        boolean flag = false;
        if (inquiryBillList.length > 0) {
            DataEntityPropertyCollection properties = inquiryBillList[0].getDataEntityType().getProperties();
            if (properties.containsKey("materialentry")) {
                flag = true;
            }
        }

        for (DynamicObject inquiryBill : inquiryBillList) {
            String inquiryNo = inquiryBill.getString("billno");
            // A null summary means no matching quote for this inquiry; setInquiryResult then
            // writes zero amounts and 0L suppliers.
            Map<String, Object> quoteDataMap = inquiryQuoteMap.get(inquiryNo);
            setInquiryResult(inquiryBill, quoteDataMap);
            if (flag) {
                DynamicObjectCollection entry = inquiryBill.getDynamicObjectCollection("materialentry");
                String key = null;
                for (DynamicObject info : entry) {
                    // Uses srcentryid when present, otherwise the entry's own id, so the lookup
                    // matches the srcentryid keys that dealSupQuoteNum stored from the quote
                    // entries.
                    key = info.getString("srcentryid");
                    if (StringUtils.isBlank(key)) {
                        key = info.getString("id");
                    }
                    Object value = quoteDataMap == null ? BigDecimal.ZERO : quoteDataMap.get(key);
                    // validnum receives the Integer count, or BigDecimal.ZERO when there is no
                    // summary or no count for this entry.
                    info.set("validnum", value == null ? BigDecimal.ZERO : value);
                }
            }
        }
    }

    private static void setInquiryResult(DynamicObject inquiryBill, Map<String, Object> quoteDataMap) {
        // Supplier fields receive the supplier's primary key, or 0L when the supplier is absent.
        inquiryBill.set("minsupplier", getBaseDataIdFromMap(quoteDataMap, "minQuoteSupplier"));
        inquiryBill.set("maxsupplier", getBaseDataIdFromMap(quoteDataMap, "maxQuoteSuppier"));
        inquiryBill.set("minsumamount", getBigDecimalFromMap(quoteDataMap, "minQuoteTaxAmount"));
        inquiryBill.set("maxsumamount", getBigDecimalFromMap(quoteDataMap, "maxQuoteTaxAmount"));
        inquiryBill.set("minuntaxamount", getBigDecimalFromMap(quoteDataMap, "minQuoteAmount"));

        inquiryBill.set("maxuntaxsumamount", getBigDecimalFromMap(quoteDataMap, "maxQuoteAmount"));
        inquiryBill.set("minuntaxsupplier", getBaseDataIdFromMap(quoteDataMap, "minQuoteAmountSupplier"));
        inquiryBill.set("maxuntaxsupplier", getBaseDataIdFromMap(quoteDataMap, "maxQuoteAmountSuppier"));

        // The quote count is stored as an Integer and read back as a BigDecimal so it can serve as
        // the divisor below; it is written to both quoteNum and supquonum.
        BigDecimal quoteNum = getBigDecimalFromMap(quoteDataMap, "quoteNum");
        inquiryBill.set("quoteNum", quoteNum);
        inquiryBill.set("supquonum", quoteNum);

        // The zero-count guard prevents division by zero. Example: taxed total 100 over 3 quotes
        // gives 33.3333 (scale 4, HALF_UP), and a total of 300 over 3 gives 100.0000.
        if (quoteNum.compareTo(BigDecimal.ZERO) > 0 && quoteDataMap != null) {
            BigDecimal sumQuoteTaxAmount = CommonUtil.getBigDecimalPro(quoteDataMap.get("sumQuoteTaxAmount"));
            BigDecimal sumQuoteAmount = CommonUtil.getBigDecimalPro(quoteDataMap.get("sumQuoteAmount"));
            inquiryBill.set("avgsumamount", sumQuoteTaxAmount.divide(quoteNum, 4, RoundingMode.HALF_UP));
            inquiryBill.set("avgsumuntaxamount", sumQuoteAmount.divide(quoteNum, 4, RoundingMode.HALF_UP));
        } else {
            inquiryBill.set("avgsumamount", BigDecimal.ZERO);
            inquiryBill.set("avgsumuntaxamount", BigDecimal.ZERO);
        }
    }

    /**
     * Returns 0L both when the map is null and when the stored value is not a DynamicObject, for
     * example when the quote had no supplier.
     */
    private static Object getBaseDataIdFromMap(Map<String, Object> quoteDataMap, String baseDataProperty) {
        if (quoteDataMap == null) {
            return 0L;
        }
        Object baseInfo = quoteDataMap.get(baseDataProperty);
        if (baseInfo instanceof DynamicObject) {
            return ((DynamicObject) baseInfo).getPkValue();
        }
        return 0L;
    }

    /**
     * With a null map the result is zero; otherwise conversion is left to
     * CommonUtil.getBigDecimalPro.
     */
    private static BigDecimal getBigDecimalFromMap(Map<String, Object> quoteDataMap, String property) {
        if (quoteDataMap == null) {
            return BigDecimal.ZERO;
        }
        Object baseInfo = quoteDataMap.get(property);
        return CommonUtil.getBigDecimalPro(baseInfo);
    }


    /**
     * Convenience overload that aggregates the given quotes and updates the bills in memory,
     * without saving.
     */
    public static void updateInquiryBill(DynamicObject[] inquiryBillList, DynamicObject[] quoteBillObjs) {
        Map<String, Map<String, Object>> inquiryQuoteMap = getInuiryQuoteData(quoteBillObjs);
        updateInquiryBill(inquiryBillList, inquiryQuoteMap);
    }

    /**
     * Records the log rows first and then saves all bills in one call.
     */
    public static void logTurnsQuote(DynamicObject[] inquiryBills, String note) {
        logTurnsQuoteUnSave(inquiryBills, note);
        SaveServiceHelper.save(inquiryBills);
    }

    /**
     * For each bill, every log row whose turns_log equals the bill's current turns is overwritten.
     * Only when none matches is a new row appended. Bills with no entrylog collection are skipped.
     */
    public static void logTurnsQuoteUnSave(DynamicObject[] inquiryBills, String note) {
        for (DynamicObject inquiryBill : inquiryBills) {
            if (null != inquiryBill) {

                DynamicObjectCollection rows = inquiryBill.getDynamicObjectCollection("entrylog");
                String turns = inquiryBill.getString("turns");

                // A one-element array is used because the lambda cannot assign a local variable.
                boolean[] flag = new boolean[]{false};
                if (rows != null) {
                    rows.forEach(info -> {
                        // StringUtils.equals is null-safe, so a null turns value matches rows
                        // whose turns_log is also null.
                        if (StringUtils.equals(turns, info.getString("turns_log"))) {
                            setTurnsLog(info, turns, inquiryBill, note);
                            flag[0] = true;
                        }
                    });

                    if (!flag[0]) {
                        // Example: with 2 existing rows, the appended row gets seq 3.
                        int i = rows.size();
                        DynamicObject row = rows.addNew();
                        row.set("seq", i + 1);
                        setTurnsLog(row, turns, inquiryBill, note);
                    }
                }
            }
        }
    }

    private static void setTurnsLog(DynamicObject row, String turns, DynamicObject inquiryBill, String note) {
        row.set("turns_log", turns);
        // The handler is the current request user, and the handle time comes from the server time
        // service.
        row.set("handler_id", RequestContext.get().getUserId());
        row.set("handletime", TimeServiceHelper.now());
        row.set("logdeadline", inquiryBill.getDate("enddate"));
        // Only round "1" copies the bill's supplier scope; every later round records the fixed
        // value "2".
        if ("1".equalsIgnoreCase(turns)) {
            row.set("entrylogscope", inquiryBill.getString("supscope"));
        } else {
            row.set("entrylogscope", "2");
        }
        row.set("note_log", note);
    }

    /**
     * 获取询价信息对应的有效的报价
     *
     * @param billnos 询价单编号集合
     * @return 报价单DynamicObject[]
     */
    public static DynamicObject[] getNormalQuoteBillByInquiryBill(List<String> billnos) {
        // Unlike getQuoteBillByInquiryBillNo there is no audit-status filter and no ordering, so
        // unaudited quotes with a status "A" material entry are included.
        QFilter inquiryNoFilter = new QFilter("inquiryno", "in", billnos);
        QFilter entrystatusFilter = new QFilter("materialentry.entrystatus", "=", "A");
        String selectFields = DynamicObjectUtil.getSelectfields("quo_quote", false);
        selectFields = DynamicObjectUtil.getEntrySelectfields(selectFields, "quo_quote", "materialentry", false);
        return BusinessDataServiceHelper.load("quo_quote",
                selectFields,
                new QFilter[]{inquiryNoFilter, entrystatusFilter});
    }

    /**
     * 通过属性循环获取sql查询字段,拼接外键信息
     *
     * @param properties           选取本实体（包含分录）
     * @param selectList           sql查询字段结合
     * @param extMap               属性映射关系
     * @param blackListMap         过滤信息
     * @param dataSourceProperties 用于判断字段是基本信息还是分录信息
     * @param prex                 需要过滤的字段前缀
     */
    public static void wrapSelectsByEntryPro(DataEntityPropertyCollection properties, Set<String> selectList, Map<String, String> extMap,
                                             Map<String, Character> blackListMap, DataEntityPropertyCollection dataSourceProperties, String prex) {
        // A null blacklist is replaced by a local map. A supplied map is mutated, because every
        // property that produces a select item is added to it.
        if (blackListMap == null) {
            blackListMap = new HashMap<>();
        }
        String[] midResult = new String[2];
        String propertyName = null;
        String extName = null;
        for (IDataEntityProperty property : properties) {
            // Localized and attachment properties are skipped and never produce a select item.
            if (property instanceof DynamicLocaleProperty || (property instanceof AttachmentProp)) {
                continue;
            }
            midResult[0] = "";
            midResult[1] = "";
            propertyName = property.getName();
            //字段过滤前缀检测
            if (StringUtils.isNotBlank(prex)) {
                boolean endPrex = propertyName.endsWith(prex);
                if (endPrex) {
                    propertyName = propertyName.substring(0, propertyName.lastIndexOf(prex));
                }
                propertyName = propertyName.replace(prex, "");
            }
            //过滤
            if (blackListMap.containsKey(propertyName) || "seq".equals(propertyName)) {
                continue;
            }

            //通过extMap获取propertyName在数据源中对应的字段名
            extName = null;
            // An explicit mapping in extMap takes precedence; otherwise a data source field with
            // the same name is used.
            if (extMap != null) {
                extName = extMap.get(propertyName);
            }
            if (kd.bos.util.StringUtils.isNotEmpty(extName)) {
                //判断extName在dataSourceProperties中对应的具体的列信息
                IDataEntityProperty sourceProperty = dataSourceProperties.get(extName);
                if (sourceProperty != null) {
                    // A field inside an entry is qualified with the entry name, for example
                    // "materialentry.price", while a header field uses its bare name.
                    if (sourceProperty.getParent() instanceof EntryType) {
                        //分录
                        midResult[0] = sourceProperty.getParent().getName() + "." + sourceProperty.getName();
                        midResult[1] = propertyName;
                    } else {
                        midResult[0] = sourceProperty.getName();
                        midResult[1] = propertyName;
                    }
                }
            } else if (dataSourceProperties.containsKey(propertyName)) {
                IDataEntityProperty sourceProperty = dataSourceProperties.get(propertyName);
                if (sourceProperty != null) {
                    if (sourceProperty.getParent() instanceof EntryType) {
                        //分录
                        midResult[0] = sourceProperty.getParent().getName() + "." + sourceProperty.getName();
                        midResult[1] = propertyName;
                    } else {
                        midResult[0] = sourceProperty.getName();
                        midResult[1] = propertyName;
                    }
                }
            }

            // Base data, currency and org fields select the id, as in "materialentry.material.id
            // material". Other fields select the name alone when source and alias are equal,
            // otherwise "source alias". The Set collapses duplicates.
            if (kd.bos.util.StringUtils.isNotEmpty(midResult[0])) {
                if (isBaseProp(property)) {
                    selectList.add(midResult[0] + ".id " + midResult[1]);
                } else {
                    if (midResult[0].equals(midResult[1])) {
                        selectList.add(midResult[0]);
                    } else {
                        selectList.add(midResult[0] + " " + midResult[1]);
                    }
                }
                // Marking the name as handled stops a later property that strips to the same name
                // from adding a second item.
                blackListMap.put(propertyName, '1');
            }

        }
    }


    /**
     * Only base data, currency and org properties are treated as references whose id must be
     * selected.
     */
    private static boolean isBaseProp(IDataEntityProperty property) {
        if (property instanceof BasedataProp || property instanceof CurrencyProp || property instanceof OrgProp) {
            return true;
        }
        return false;
    }

}
