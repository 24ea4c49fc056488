/*
 * Maps the one-letter codes stored for a supplier's bid registration to display text, and turns a
 * stored code back into a constant through fromVal. Each constant keeps its code in val and either
 * a text loaded through ResManager when the enum is initialised or, for H and J, a
 * MultiLangEnumBridge. No constant declared here sets localeid, so getName never returns the
 * stored text and always re-fetches it by code through getEnumName.
 */
package kd.scm.common.enums;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public enum SupBidStatusEnum {

    /**
     * 供应商报名状态：待资审
     */
    BEEXAMINING(getBeExaminingMsg(), "A"),
    /**
     * 供应商报名状态：资审通过
     */
    BEENEXAMINED(getBeenExaminedMsg(), "B"),
    /**
     * 供应商报名状态：资审未通过
     */
    HAVEREFUSED(getHaveRefusedMsg(), "C"),
    /**
     * 供应商报名状态：保证金已收
     */
    RECEIPTDEPOSIT(getReceiptDepositMsg(), "D"),
    /**
     * 供应商报名状态：保证金未通过
     */
    REFUSEDEPOSIT(new MultiLangEnumBridge("保证金未通过", "SupBidStatusEnum_8", "scm-common"), "H"),
    /**
     * 供应商报名状态：保证金已退
     */
    RETURNDEPOSIT(getReturnDepositMsg(), "E"),
    /**
     * 供应商状态：中标
     */
    WINTHEBID(getWinTheBidMsg(), "F"),
    /**
     * 供应商状态：未中标
     */
    FAILTHEBID(getFailTheBidMsg(), "G"),
    /**
     * 供应商状态：未竞价
     */
    NOTBIDDING(new MultiLangEnumBridge("未竞价", "SupBidStatusEnum_9", "scm-common"), "J"),

    /**
     * fromVal returns this constant for any code that matches no other constant.
     */
    UNKNOW(getUnknownMsg(), "0");

    /**
     * Only the bridge constructor sets this, so it is non-null just for REFUSEDEPOSIT and
     * NOTBIDDING.
     */
    private MultiLangEnumBridge bridge;
    private String name;
    private String val;
    /**
     * No constant passes a locale id, so this stays null.
     */
    private String localeid;

    private static String getBeExaminingMsg() {
        return ResManager.loadKDString("待资审", "SupBidStatusEnum_0", "scm-common",
                new Object[0]);
    }

    private static String getBeenExaminedMsg() {
        return ResManager.loadKDString("资审通过", "SupBidStatusEnum_1", "scm-common",
                new Object[0]);
    }

    private static String getHaveRefusedMsg() {
        return ResManager.loadKDString("资审未通过", "SupBidStatusEnum_2", "scm-common",
                new Object[0]);
    }

    private static String getReceiptDepositMsg() {
        return ResManager.loadKDString("保证金已收", "SupBidStatusEnum_3", "scm-common",
                new Object[0]);
    }

    private static String getReturnDepositMsg() {
        return ResManager.loadKDString("保证金已退", "SupBidStatusEnum_4", "scm-common",
                new Object[0]);
    }

    private static String getWinTheBidMsg() {
        return ResManager.loadKDString("已中标", "SupBidStatusEnum_5", "scm-common",
                new Object[0]);
    }

    private static String getFailTheBidMsg() {
        return ResManager.loadKDString("未中标", "SupBidStatusEnum_6", "scm-common",
                new Object[0]);
    }

    private static String getUnknownMsg() {
        return ResManager.loadKDString("未知", "SupBidStatusEnum_7", "scm-common",
                new Object[0]);
    }

    /**
     * Each code has its own case that reloads the text by key, so the result is fetched at call
     * time rather than read from the name field. H and J have no case and reach the default, which
     * asks the bridge.
     */
    private String getEnumName(String val) {
        String name = "";
        switch (val) {
            case "A":
                name = getBeExaminingMsg();
                break;
            case "B":
                name = getBeenExaminedMsg();
                break;
            case "C":
                name = getHaveRefusedMsg();
                break;
            case "D":
                name = getReceiptDepositMsg();
                break;
            case "E":
                name = getReturnDepositMsg();
                break;
            case "F":
                name = getWinTheBidMsg();
                break;
            case "G":
                name = getFailTheBidMsg();
                break;
            case "0":
                name = getUnknownMsg();
                break;
            default:
                // 多语言桥接的状态（H、J）取桥接文本
                if (bridge != null) {
                    name = bridge.loadKDString();
                }
                break;
        }

        return name;

    }

    SupBidStatusEnum(String name, String val) {
        this.name = name;
        this.val = val;
    }

    SupBidStatusEnum(MultiLangEnumBridge bridge, String val) {
        this.bridge = bridge;
        this.val = val;
    }

    SupBidStatusEnum(String name, String val, String localeid) {
        this.name = name;
        this.val = val;
        this.localeid = localeid;
    }

    public String getName() {

        // With localeid null this comparison is false, so control goes to getEnumName(val),
        // including for the two bridge constants.
        if (RequestContext.get().getLang().name().equals(localeid)) {
            if (null != bridge) {
                return bridge.loadKDString();
            }
            return name;
        }
        return getEnumName(val);
    }

    public String getVal() {
        return val;
    }

    @Override
    public String toString() {
        return val;
    }


    /**
     * Scans values() for an exact, case-sensitive code match, so fromVal("H") gives REFUSEDEPOSIT
     * while fromVal("h") or fromVal("X") gives UNKNOW. A null argument throws NullPointerException
     * because equals is called on it.
     */
    public static SupBidStatusEnum fromVal(String val) {
        for (SupBidStatusEnum status : values()) {
            if (val.equals(status.getVal())) {
                return status;
            }
        }
        return UNKNOW;
    }
}
