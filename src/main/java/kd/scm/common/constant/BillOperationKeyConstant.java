/*
 * Holds the string keys of standard bill operations: create, save, submit, audit and their
 * reversals, close, confirm, authorization and log actions. Code can then compare an operation key
 * against one shared constant instead of a literal. Each value is a lowercase key, and
 * SUBMIT_AND_NEW joins two operations into the single key "submitandnew".
 */
package kd.scm.common.constant;

import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public final class BillOperationKeyConstant {
    /** 新增 */
    public static final String NEW = "new";
    /** 查看 */
    public static final String ALERT = "alert";
    /** 编辑 */
    public static final String MODIFY = "modify";
    /** 删除 */
    public static final String DELETE = "delete";
    /** 暂存 */
    public static final String SAVE = "save";
    /** 提交 */
    public static final String SUBMIT = "submit";
    /** 审核 */
    public static final String AUDIT = "audit";
    /** 反审核 */
    public static final String UNAUDIT = "unaudit";
    /** 关闭 */
    public static final String CLOSE = "close";
    /** 恢复/退回修改 */
    public static final String UNSUBMIT = "unsubmit";
    /** 提交并新增 */
    public static final String SUBMIT_AND_NEW = "submitandnew";

    /** 确认 */
    public static final String CONFIRM = "confirm";
    /** 取消确认 */
    public static final String REJECT = "reject";

    /** 角色授权 */
    public static final String IMPOWER_ROLE = "impowerrole";
    /** 直接授权 */
    public static final String IMPOWER_DIRECT = "impowerdirect";

    /** 日志补录 */
    public static final String LOG_INPUT = "loginput";
    /** 日志查询 */
    public static final String LOG_QUERY = "logquery";

    /**
     * 默认操作
     */
    public static final String DEFAULT = "default";

    /**
     * A lowercase operation key of the same kind as the entries above.
     */
    public static final String AGREEORDER = "agreeorder";

}
