package kd.scm.common.enums;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.sdk.annotation.SdkDeprecated;

/**
 * Each constant pairs a label with a one-letter code. The labels passed to the constructors are
 * read once, when the enum loads. getName looks them up again on every call, so each caller sees
 * the current request's language.
 */
@SdkDeprecated
public enum SupBidStatusEnum {

    /**
     * 供应商报名状态：待资审
     */
    BEEXAMINING(getMsgFaileds(), "A"),
    /**
     * 供应商报名状态：资审通过
     */
    BEENEXAMINED(getMsgMap(), "B"),
    /**
     * 供应商报名状态：资审未通过
     */
    HAVEREFUSED(getMsgData(), "C"),
    /**
     * 供应商报名状态：保证金已收
     */
    RECEIPTDEPOSIT(getMsgOperation(), "D"),
    /**
     * 供应商报名状态：保证金未通过
     */
    REFUSEDEPOSIT(new MultiLangEnumBridge("保证金未通过", "SupBidStatusEnum_8", "scm-common"), "H"),
    /**
     * 供应商报名状态：保证金已退
     */
    RETURNDEPOSIT(getMsgError(), "E"),
    /**
     * 供应商状态：中标
     */
    WINTHEBID(getMsgInvoice(), "F"),
    /**
     * 供应商状态：未中标
     */
    FAILTHEBID(getMsgRow(), "G"),
    /**
     * 供应商状态：未竞价
     */
    NOTBIDDING(new MultiLangEnumBridge("未竞价", "SupBidStatusEnum_9", "scm-common"), "J"),

    /**
     * Fallback that fromVal returns for any code it cannot match.
     */
    UNKNOW(getMsgRs(), "0");

    /**
     * Set only for REFUSEDEPOSIT and NOTBIDDING. Those two constants leave name null.
     */
    private MultiLangEnumBridge bridge;
    private String name;
    private String val;
    private String localeid;

    private static String getMsgFaileds() {
        return ResManager.loadKDString("待资审", "SupBidStatusEnum_0", "scm-common",
                new Object[0]);
    }

    private static String getMsgMap() {
        return ResManager.loadKDString("资审通过", "SupBidStatusEnum_1", "scm-common",
                new Object[0]);
    }

    private static String getMsgData() {
        return ResManager.loadKDString("资审未通过", "SupBidStatusEnum_2", "scm-common",
                new Object[0]);
    }

    private static String getMsgOperation() {
        return ResManager.loadKDString("保证金已收", "SupBidStatusEnum_3", "scm-common",
                new Object[0]);
    }

    private static String getMsgError() {
        return ResManager.loadKDString("保证金已退", "SupBidStatusEnum_4", "scm-common",
                new Object[0]);
    }

    private static String getMsgInvoice() {
        return ResManager.loadKDString("已中标", "SupBidStatusEnum_5", "scm-common",
                new Object[0]);
    }

    private static String getMsgRow() {
        return ResManager.loadKDString("未中标", "SupBidStatusEnum_6", "scm-common",
                new Object[0]);
    }

    private static String getMsgRs() {
        return ResManager.loadKDString("未知", "SupBidStatusEnum_7", "scm-common",
                new Object[0]);
    }

    /**
     * Codes A to G and 0 reload their label in the current language. H and J fall to default and
     * take the bridge text. Any other code gives an empty string.
     */
    private String getEnumName(String val) {
        String name = "";
        switch (val) {
            case "A":
                name = getMsgFaileds();
                break;
            case "B":
                name = getMsgMap();
                break;
            case "C":
                name = getMsgData();
                break;
            case "D":
                name = getMsgOperation();
                break;
            case "E":
                name = getMsgError();
                break;
            case "F":
                name = getMsgInvoice();
                break;
            case "G":
                name = getMsgRow();
                break;
            case "0":
                name = getMsgRs();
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

        // No constant passes a localeid, so this test fails for all of them and the label always
        // comes from getEnumName.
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

    /**
     * Returns the code, not the label, so string concatenation and logging show values like "A".
     */
    @Override
    public String toString() {
        return val;
    }


    /**
     * Matching is exact and case-sensitive. An unmatched code yields UNKNOW, and a null code
     * throws NullPointerException.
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
