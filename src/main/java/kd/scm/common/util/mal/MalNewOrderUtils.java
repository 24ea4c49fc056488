/*
 * Maps each e-commerce platform code to the entity that stores its orders, then uses that entity
 * to look up order keys, parent and child order numbers, and order data. For ECPLATFORM_JD and
 * ECPLATFORM_JDPRO the parent order number is in jdorderid and the child number is in number; the
 * other platforms use porderid and orderid. Most methods therefore branch on the source before
 * querying. The static ecOrderMap is filled once when the class loads and is only read after that.
 * Other helpers find a supplier's platform, find the platform of a mall order that references an
 * order key, and test a business type's number prefix.
 */
package kd.scm.common.util.mal;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 在进行不同电商平台共同实现时，可以借用此类
 */
@SdkDeprecated
public class MalNewOrderUtils {
    /**
     * Keyed by the exact platform value string. Because get is case-sensitive, a source that
     * differs from the enum value only in case finds no entity, even though the branch tests in
     * this class use equalsIgnoreCase. Both JD constants share pbd_jdorder.
     */
    private static Map<String,String> ecOrderMap = new HashMap<>(8);
    static {
        ecOrderMap.put(EcPlatformEnum.ECPLATFORM_JD.getVal(), "pbd_jdorder");
        ecOrderMap.put(EcPlatformEnum.ECPLATFORM_JDPRO.getVal(), "pbd_jdorder");
        ecOrderMap.put(EcPlatformEnum.ECPLATFORM_SUNING.getVal(), "pbd_order_sn");
        ecOrderMap.put(EcPlatformEnum.ECPLATFORM_XY.getVal(), "pbd_order_xy");
        ecOrderMap.put(EcPlatformEnum.ECPLATFORM_CG.getVal(), "pbd_order_cg");
        ecOrderMap.put(EcPlatformEnum.ECPLATFORM_DL.getVal(), "pbd_order_dl");
        ecOrderMap.put(EcPlatformEnum.ECPLATFORM_XFS.getVal(), "pbd_order_xfs");
        ecOrderMap.put(EcPlatformEnum.ECPLATFORM_ZKH.getVal(), "pbd_order_zkh");
    }

    /**
     * 得到电商平台对应电商订单表
     * @param source {@link EcPlatformEnum}
     * @return 对应电商订单表
     */
    public static String getPlatformId(String source){
        // Returns null for any source that is never put, such as ECPLATFORM_SELF.
        return ecOrderMap.get(source);
    }

    /**
     * 根据订单pkId及电商平台获取对应电商母订单Id
     * @param source 电商平台
     * @param pkId  当前订单pkId
     */
    public static String getOrderId(String source, String pkId){
        // pkId must be a decimal long. Otherwise Long.parseLong throws NumberFormatException
        // before anything is loaded.
        DynamicObject order = BusinessDataServiceHelper.loadSingle( Long.parseLong(pkId), ecOrderMap.get(source));
        // The JD forms keep the parent order number in jdorderid, and every other mapped platform
        // keeps it in porderid.
        if(StringUtils.equalsIgnoreCase(EcPlatformEnum.ECPLATFORM_JD.getVal(),source) || StringUtils.equalsIgnoreCase(EcPlatformEnum.ECPLATFORM_JDPRO.getVal(),source)){
            return order.getString("jdorderid");
        } else {
            return order.getString("porderid");
        }
    }

    /**
     * 根据订单pkId及电商平台获取对应电商子订单Id
     * @param source 电商平台
     * @param pkId  当前订单pkId
     */
    public static String getSubOrderId(String source, String pkId){
        DynamicObject order = BusinessDataServiceHelper.loadSingle( Long.parseLong(pkId), ecOrderMap.get(source));
        // For the JD forms the child order number is the bill number; for the other platforms it
        // is orderid.
        if(StringUtils.equalsIgnoreCase(EcPlatformEnum.ECPLATFORM_JD.getVal(),source) || StringUtils.equalsIgnoreCase(EcPlatformEnum.ECPLATFORM_JDPRO.getVal(),source)){
            return order.getString("number");
        } else {
            return order.getString("orderid");
        }
    }

    public static Object getParentOrderPkId( String orderId , String source) {
        DynamicObject dynamicObject = null;
        // Selects only id and matches orderId against jdorderid for the JD forms, or against
        // orderid for all other platforms. Returns null when no row matches.
        if (StringUtils.equalsIgnoreCase(EcPlatformEnum.ECPLATFORM_JD.getVal(),source) || StringUtils.equalsIgnoreCase(EcPlatformEnum.ECPLATFORM_JDPRO.getVal(),source)) {
            dynamicObject = QueryServiceHelper.queryOne(ecOrderMap.get( source ), "id",
                    new QFilter[]{  new QFilter("jdorderid","=", orderId ) });
        }
        else{
            dynamicObject = QueryServiceHelper.queryOne(ecOrderMap.get( source ), "id",
                    new QFilter[]{  new QFilter("orderid","=", orderId )  });
        }

        return null == dynamicObject ? null : dynamicObject.get( "id" );
    }
    public static Object getOrderPkId( String parentOrderId, String source,String skuId) {
        DynamicObject dynamicObject = null;
        // Only ECPLATFORM_SUNING is handled; any other source, or null, skips the query and
        // returns null. The filter needs both the parent order number and an entry whose goods
        // number equals skuId, so it narrows a parent order with several child orders to the one
        // holding that item.
        if ( null != source && source.equalsIgnoreCase(EcPlatformEnum.ECPLATFORM_SUNING.getVal()) ) {
            dynamicObject = QueryServiceHelper.queryOne(ecOrderMap.get( source ), "id",
                    new QFilter[]{  new QFilter( "porderid", "=", parentOrderId )
                    .and(new QFilter("entryentity.goods.number","=",skuId))  });
        }

        return null == dynamicObject ? null : dynamicObject.get( "id" );
    }
    /**
     * 根据订单pkId获取电商订单动态对象
     * @param orderPkId
     * @param source
     */
    public static DynamicObject getOrderDyn(String orderPkId, String source) {
        return BusinessDataServiceHelper.loadSingle( Long.parseLong(orderPkId), ecOrderMap.get( source ) );
    }

    /**
     * 获取电商订单pk值
     * @param source
     * @param ecOrderIds
     * @return
     */
    public static Set<Long> getEcOrderPks(String source, Set<Object> ecOrderIds) {
        // ecOrderIds must not be null, because size() is called on it first. The result is a set,
        // so duplicate keys collapse into one.
        Set<Long> pks = new HashSet<>(ecOrderIds.size());
        QFilter filter = null;
        if( !StringUtils.equalsIgnoreCase(EcPlatformEnum.ECPLATFORM_JD.getVal(),source) && !StringUtils.equalsIgnoreCase(EcPlatformEnum.ECPLATFORM_JDPRO.getVal(),source)){
            filter = new QFilter( "orderid", "in", ecOrderIds );
        }
        else{
            filter = new QFilter( "jdorderid", "in", ecOrderIds );
        }
        // try-with-resources closes the DataSet even if reading a row throws. The first argument
        // is the query's algo key.
        try (DataSet ds = QueryServiceHelper.queryDataSet( "MalNewOrderUtils", ecOrderMap.get( source ),
                "id", new QFilter[]{ filter } , null)) {
            ds.forEach( row -> pks.add( row.getLong( "id" ) ) );
        }
        return pks;
    }

    /**
     * 根据电商订单id获取电商订单信息
     * @param source 电商平台
     * @param ecOrderIds 电商订单id集合
     * @return Map<订单pkId, 订单数据>
     */
    public static Map<Long, DynamicObject> queryEcOrderByEcOrderIds(String source, Set<String> ecOrderIds) {
        Map<Long, DynamicObject> res = new HashMap<>();
        // Only header fields are selected. If two rows share an id, the later row replaces the
        // earlier one in the map.
        DynamicObjectCollection ecOrders = queryEcOrderByEcOrderIds(source, ecOrderIds, "id, orderid, porderid, invoiceid, invoicecode");
        for (DynamicObject ecOrderDyn : ecOrders) {
            res.put(ecOrderDyn.getLong("id"), ecOrderDyn);
        }
        return res;
    }

    public static DynamicObjectCollection queryEcOrderDetailByEcOrderIds(String source, Set<String> ecOrderIds){
        // Unlike the map version, this returns the rows without keying them by id, so rows that
        // share an order id are all kept along with their goods, quantity, price, amount and tax
        // fields.
        return queryEcOrderByEcOrderIds(source, ecOrderIds, "id, orderid, porderid, invoiceid, invoicecode,"+
                "entryentity.goods.id,entryentity.goods.number,entryentity.qty,"+
                "entryentity.price,entryentity.nakedamount,entryentity.taxamount,"+
                "entryentity.taxrate");
    }
    /**
     * 根据电商订单id获取电商订单信息
     */
    private static DynamicObjectCollection queryEcOrderByEcOrderIds(String source, Set<String> ecOrderIds, String selectFields) {
        QFilter filter = null;
        // Uses the same field split as getEcOrderPks: jdorderid for the JD forms, orderid for
        // everything else.
        if( !StringUtils.equalsIgnoreCase(EcPlatformEnum.ECPLATFORM_JD.getVal(),source) && !StringUtils.equalsIgnoreCase(EcPlatformEnum.ECPLATFORM_JDPRO.getVal(),source)){
            filter = new QFilter( "orderid", "in", ecOrderIds );
        }
        else{
            filter = new QFilter( "jdorderid", "in", ecOrderIds );
        }
        DynamicObjectCollection ecOrders = QueryServiceHelper.query(ecOrderMap.get( source ),selectFields,
                new QFilter[]{ filter }, null);
        return ecOrders;
    }

    /**
     * 根据电商订单id获取电商订单信息
     */
    public static DynamicObject getEcOrderDynByEcOrderId(String ecOrderId, String source) {
        // Always filters on orderid whatever the source, and additionally reads markid.
        DynamicObject ecOrderDyn = QueryServiceHelper.queryOne(ecOrderMap.get( source ),
                "id, orderid, porderid, invoiceid, invoicecode, markid",
                new QFilter[]{new QFilter( "orderid", "=", ecOrderId ) });
        return ecOrderDyn;
    }


    /**
     * 根据供应商获取非自营的电商平台，未找到时返回自营平台
     */
    public static String getPlatformBySupplierId( Long supplierId ) {
        // Because ECPLATFORM_SELF is excluded, a supplier with records on several platforms
        // resolves to a platform other than SELF. Only when no such record exists does the method
        // fall back to ECPLATFORM_SELF.
        DynamicObject ecAdmitDyn = QueryServiceHelper.queryOne("pmm_ecadmit", "platform",  new QFilter[]{
                new QFilter( "malsupplier", "=", supplierId )
                        .and( new QFilter( "platform", "!=", EcPlatformEnum.ECPLATFORM_SELF.getVal() )  )
        } );
        if ( ecAdmitDyn != null ) {
            return ecAdmitDyn.getString( "platform" );
        }
        return EcPlatformEnum.ECPLATFORM_SELF.getVal();
    }

    /**
     * 根据电商订单pkId获取电商订单平台
     */
    public static String getPlatformByEcOrderPk( Long ecOrderPk ) {
        // Finds the mall order whose entry references ecOrderPk and returns its platform. Returns
        // the UNKNOW value when no mall order refers to that key.
        DynamicObject malOrderDyn = QueryServiceHelper.queryOne("mal_order", "platform",  new QFilter[]{
                new QFilter( "entryentity.order", "=", ecOrderPk )
        } );
        if ( malOrderDyn != null ) {
            return malOrderDyn.getString( "platform" );
        }
        return EcPlatformEnum.UNKNOW.getVal();
    }

    /**
     * 判断是否是物品业务类型
     */
    public static boolean checkIsGoodsBizType(DynamicObject bizType) {
        // A null type or a blank number gives false, so startsWith is never called on null.
        if (Objects.isNull(bizType) || StringUtils.isBlank(bizType.getString("number")) ) {
            return false;
        }
        // A plain prefix test on the number string: "14001" and "140" give true, while "1040"
        // gives false.
        return bizType.getString("number").startsWith("140");
    }

    /**
     * 判断是否是物品业务类型
     */
    public static boolean checkIsGoodsBizTypeId(Long bizTypeId) {
        if (!Objects.isNull(bizTypeId)) {
            // Loads the type from bd_biztype through the cache. A null id returns false without
            // any load.
            DynamicObject bizType = BusinessDataServiceHelper.loadSingleFromCache(bizTypeId, "bd_biztype");
            return checkIsGoodsBizType(bizType);
        }
        return false;
    }
}
