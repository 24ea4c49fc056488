/*
 * Gathers string keys for the mall module. They cover carts, favourites and frequent-buy lists,
 * search, goods, receiving addresses, orders, after-sales, sourcing schemes, marketplace order
 * tables, homepage carousel and promotion components, comparison and selection plans, and side-bar
 * menus. Several keys belong to other prefixes, such as pur_apply, pur_order and the pbd_ and pmm_
 * entries. Some values repeat constants in PbdMetaDataConstant: pbd_goods, pbd_goodsclass, and
 * pbd_order_sn, _xy, _cg and _xfs. Those copies are separate literals, so changing one leaves the
 * other unchanged.
 */
package kd.scm.common.constant;

import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class MalMetaDataConstant {

    /**
     * mal_shopcartbill
     */
    public static final String MAL_SHOPCART = "mal_shopcartbill";

    /**
     * mal_shopcart
     */
    public static final String MAL_CART = "mal_shopcart";

    /**
     * mal关注商品
     */
    public static final String MAL_ATTENTION = "mal_attentionbill";

    /**
     * mal常购料单
     */
    public static final String MAL_OFFENBUY = "mal_oftenbuybill";

    /**
     * mal_search搜索配置单元
     */
   public static final String MAL_SEARCH = "mal_search";

    /**
     * mal商品管理
     */
    public static final String MAL_GOODSMANAGE = "pbd_goods";

    /**
     * mal收货地址
     */
    public static final String MAL_RECEIPTINFO = "mal_address";

    /**
     * mal共享收货地址
     */
    public static final String MAL_SHARING_RECEIPTINFO = "pmm_address";

    /**
     * mal订单管理
     */
    public static final String MAL_ORDER = "mal_order";

    /**
     * 订单评论
     */
    public static final String MAL_ORDER_COMMENT = "mal_order_comment";

    /**
     * mal 自营请购单
     */
    public static final String MAL_PURORDER = "mal_purorder";

    /**
     * mal_receiptlist
     */
    public static final String MAL_RECEIPTLIST = "mal_receiptlist";

    /**
     * mal京东自营下单
     */
    public static final String MAL_MAKEORDER = "mal_makeorder";

    /**
     * 京东非自营下单
     */
    public static final String MAL_JDMAKEORDER = "mal_jdmakeorder";

    /**
     * 采购申请
     */
    public static final String PUR_APPLY = "pur_apply";

    /**
     * 采销来源表
     */
    public static final String PUR_ORDER = "pur_order";

    /**
     * 京东物料映射
     */
    public static final String MAL_PRODMATMAPPING = "pmm_prodmatmapping";

    /**
     * mal京东下单拓展字段
     */
    public static final String MAL_EXTENDDATA = "pbd_mallextdata";

    /**
     * mal商品详情
     */
    public static final String MAL_PRODUCTDETAIL = "mal_productdetail";

    /**
     * mal京东寻源
     */
    public static final String MAL_PURSCHEME = "mal_purscheme";

    /**
     * mal京东寻源记录
     */
    public static final String MAL_SAVEPURSCHEME = "mal_savescheme";

    /**
     * mal京东 售后订单 申请售后工单
     */
    public static final String MAL_AFTERSALE = "mal_aftersale";

    /**
     * mal京东 售后申请记录
     */
    public static final String MAL_RETURNREQ = "mal_returnreq";
    /**
     * pbd苏宁订单
     */
    public static final String MAL_SNORDER = "pbd_order_sn";
    /**
     * pbd京东订单
     */
    public static final String MAL_JDORDER = "pbd_jdorder";

    /**
     * pbd西域订单
     */
    public static final String MAL_XYORDER = "pbd_order_xy";

    /**
     * pbd农批网订单MAL_CGORDER
     */
    public static final String MAL_CGORDER = "pbd_order_cg";

    /**
     * 迪乐
     * 迪乐订单表
     */
    public static final String MAL_DLORDER = "pbd_order_dl";

    /**
     *鲜丰水果
     * 鲜丰水果订单表
     */
    public static final String MAL_XFSORDER = "pbd_order_xfs";

    /**
     *振坤隆
     * 振坤隆订单表
     */
    public static final String MAL_ZKHORDER = "pbd_order_zkh";

    /**
     * bizflow_param计费表
     */
    public static final String MAL_bizflow_param = "bizflow_param";

    /**
     * Holds the same string as PbdMetaDataConstant.PBD_GOODSCLASS, so either constant names the
     * same key.
     */
    public static final String PBD_GOODSCLASS = "pbd_goodsclass";

    /**
     *  轮播图片
     */
    public static final String PMM_CAROUSEL = "pmm_carousel";
    /**
     *  分类商品
     */
    public static final String PMM_CATEGORYGOODS = "pmm_categorygoods";
    /**
     *  首页特价
     */
    public static final String PMM_PROMOTION = "pmm_promotion";
    /**
     *  品质库
     */
    public static final String PMM_QUALITYSTORE = "pmm_qualitystore";

    /**
     *  组件组
     */
    public static final String PMM_COMPGROUP = "pmm_compgroup";

    /**
     *  组件配置
     */
    public static final String PMM_COMPCONFIG = "pmm_compconfig";

    /**
     * An opaque application identifier in the same style as PbdMetaDataConstant.PBD_APPID; use the
     * string exactly as written, including the plus sign.
     */
    public static final String MAL_APPID = "UUPIH+47DAK";

    /**
     * 宜采云供应商平台商品
     */
    public static final String MAL_MALLGOODS = "pbd_mallgoods";

    /**
     * 宜采云商品价格分页表
     */
    public static final String MAL_MALLGOODS_PRICE = "pbd_mallgoods_price";

    /**
     * 宜采云商品货态分页表
     */
    public static final String MAL_MALLGOODS_STATUS = "pbd_mallgoods_status";

    /**
     * 宜采云选品参谋方案
     */
    public static final String MAL_PLAN = "mal_plan";

    /**
     * An undocumented key listed with the plan and comparison entries; only its literal value is
     * defined here.
     */
    public static final String MAL_COMPARE_RECORD = "mal_compare_record";

    /**
     * Also undocumented, and like the key above, defined only by its literal value.
     */
    public static final String MAL_PRICE_TREND = "mal_price_trend";
    /**
     * 查看比价详情
     */
    public static final String MAL_COMPARE_DETAIL = "mal_compare_detail";
    /**
     * 寻源 采购家货物随选方案
     */
    public static final String MAL_PICKGOODS = "mal_pickgoods";
    /**
     * 业务流定制报文
     */
    public static final String MAL_PURCHASE = "mal_purchase";
    /**
     * 手机自主下单
     */
    public static final String MAL_ORDERREQUEST = "mal_orderrequest";
    /**
     * 侧边栏—菜单
     */
    public static final String MAL_MENU = "mal_menu";
    /**
     * 侧边栏—Tab
     */
    public static final String MAL_TAB = "mal_tab";
    /**
     * 侧边栏—类别
     */
    public static final String MAL_MENUCLASS = "mal_menuclass";

}
