package kd.scm.common.enums;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.sdk.annotation.SdkDeprecated;

/**
 * Supplier quote states keyed by one-letter codes. Labels are reloaded in the request's language
 * through getEnumName.
 */
@SdkDeprecated
public enum SupInquiryStatusEnum {

    /**
     * 供应商状态1：已报价
     */
    QUOTEDPRICE(getMsgFaileds(), "A"),
    /**
     * 供应商状态2：已开标
     */
    OPENEDTHEBID(getMsgMap(), "B"),
    /**
     * 供应商状态：全部采纳
     */
    HAVEADOPTED(getMsgData(), "C"),
    /**
     * 供应商状态：部分采纳
     */
    PARTICALADOPTION(getMsgOperation(), "D"),
    /**
     * 供应商状态：未采纳
     */
    NOTADOPTED(getMsgError(), "E"),
    /**
     * 供应商状态：不报价
     */
    NOTQUOTEDPRICE(getMsgInvoice(), "F"),

    /**
     * Its code is the empty string, so fromVal("") matches it directly. Any unmatched code also
     * falls back to it.
     */
    UNKNOW(getMsgRow(), "");

    private String name;
    private String val;
    private String localeid;

    private static String getMsgFaileds() {
        return ResManager.loadKDString("已报价", "SupInquiryStatusEnum_0", "scm-common",
                new Object[0]);
    }

    private static String getMsgMap() {
        return ResManager.loadKDString("已开标", "SupInquiryStatusEnum_1", "scm-common",
                new Object[0]);
    }

    private static String getMsgData() {
        return ResManager.loadKDString("已采纳", "SupInquiryStatusEnum_2", "scm-common",
                new Object[0]);
    }

    private static String getMsgOperation() {
        return ResManager.loadKDString("部分采纳", "SupInquiryStatusEnum_3", "scm-common",
                new Object[0]);
    }

    private static String getMsgError() {
        return ResManager.loadKDString("未采纳", "SupInquiryStatusEnum_4", "scm-common",
                new Object[0]);
    }

    private static String getMsgInvoice() {
        return ResManager.loadKDString("不报价", "SupInquiryStatusEnum_5", "scm-common",
                new Object[0]);
    }

    private static String getMsgRow() {
        return ResManager.loadKDString("未知", "SupInquiryStatusEnum_6", "scm-common",
                new Object[0]);
    }

    /**
     * Any code outside A to F and the empty string gives an empty label.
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
            case "":
                name = getMsgRow();
                break;
            default:
                break;
        }
        return name;
    }

    SupInquiryStatusEnum(String name, String val) {
        this.name = name;
        this.val = val;
    }

    SupInquiryStatusEnum(String name, String val, String localeid) {
        this.name = name;
        this.val = val;
        this.localeid = localeid;
    }


    public String getName() {
        // Every constant uses the two-argument constructor, so localeid stays null. This test
        // never passes, and the label is reloaded on each call.
        if (RequestContext.get().getLang().name().equals(localeid)) {
            return name;
        }
        return getEnumName(val);
    }


    public String getVal() {
        return val;
    }

    /**
     * Returns the code rather than the label.
     */
    @Override
    public String toString() {
        return val;
    }


    /**
     * A null code throws NullPointerException before any comparison.
     */
    public static SupInquiryStatusEnum fromVal(String val) {
        for (SupInquiryStatusEnum status : values()) {
            if (val.equals(status.getVal())) {
                return status;
            }
        }
        return UNKNOW;
    }
}
