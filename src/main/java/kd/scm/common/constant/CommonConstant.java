/*
 * Collects string keys used in three ways. Some are parameter keys for selected ids, custom
 * filters, the entity key, app id, purchaser flag and permission item. Others are property names
 * of the organization fields. The rest are field names in interface return data. Writers and
 * readers must use the same string, so changing a value breaks any side still using the old key.
 * ENTRY_KEY is the one upper-case value.
 */
package kd.scm.common.constant;

import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public final class CommonConstant {
    /**
     * 参数-选中单据id集合
     */
    public static final String PK_ID_COLL = "pkidcoll";
    /**
     * 主键ID任选字段
     */
    public static final String SELECT_FIELD = "selectField";
    /**
     * 列表自定义过滤条件
     */
    public static final String CUSTOM_FILTER = "customfilter";
    /**
     * 参数-传递单据实体标识
     */
    public static final String ENTRY_KEY = "ENTRY_KEY";
    /**
     * 参数-传递应用ID
     */
    public static final String APP_ID = "appId";
    /**
     * 属性名-创建组织
     */
    public static final String CREATE_ORG = "createorg";
    /**
     * 属性名-使用组织
     */
    public static final String USE_ORG = "useorg";
    /**
     * 属性名-组织
     */
    public static final String ORG = "org";
    /**
     * 接口返回数据-是否操作成功属性
     */
    public static final String EXCEPTION = "exception";
    /**
     * 接口返回数据-关联单据名称
     */
    public static final String RECEIPT = "receipt";
    /**
     * 接口返回数据-关联单据名称-采购入库
     */
    public static final String INSTOCK = "instock";
    /**
     * 接口返回数据-关联单据名称-采购入库退货
     */
    public static final String INSTOCKRETURN = "instockreturn";
    /**
     * 接口返回数据-关联单据名称-收货单
     */
    public static final String RECEIVE = "appurreced";
    /**
     * 判断是否为采购方的参数
     */
    public static final String ISPURCHASER = "isPurchaser";
    /**
     * 权限动态参数key
     */
    public static final String PERMISSION_ITEM_ID = "permissionItemId";

    /**
     * SRM所属云MDR拓展参数键名
     */
    public static final String SCM_ITEM_ID = "scmItemId";

}
