/*
 * Maps the one-letter codes of a supplier's inquiry quote status to display text and resolves
 * stored codes back to constants. The texts are loaded through ResManager when the constants are
 * created. Because no constant sets localeid, getName instead reloads the text by code through
 * getEnumName on each call. Unlike the bid and tax enums, the fallback UNKNOW uses the empty
 * string as its code.
 */
package kd.scm.common.enums;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public enum SupInquiryStatusEnum {

    /**
     * 供应商状态1：已报价
     */
    QUOTEDPRICE(getQuotedPriceMsg(), "A"),
    /**
     * 供应商状态2：已开标
     */
    OPENEDTHEBID(getOpenedTheBidMsg(), "B"),
    /**
     * 供应商状态：全部采纳
     */
    HAVEADOPTED(getHaveAdoptedMsg(), "C"),
    /**
     * 供应商状态：部分采纳
     */
    PARTICALADOPTION(getPartialAdoptionMsg(), "D"),
    /**
     * 供应商状态：未采纳
     */
    NOTADOPTED(getNotAdoptedMsg(), "E"),
    /**
     * 供应商状态：不报价
     */
    NOTQUOTEDPRICE(getNotQuotedPriceMsg(), "F"),

    /**
     * Because its code is "", fromVal("") and any unmatched code both give this constant.
     */
    UNKNOW(getUnknownMsg(), "");

    private String name;
    private String val;
    private String localeid;

    private static String getQuotedPriceMsg() {
        return ResManager.loadKDString("已报价", "SupInquiryStatusEnum_0", "scm-common",
                new Object[0]);
    }

    private static String getOpenedTheBidMsg() {
        return ResManager.loadKDString("已开标", "SupInquiryStatusEnum_1", "scm-common",
                new Object[0]);
    }

    private static String getHaveAdoptedMsg() {
        return ResManager.loadKDString("已采纳", "SupInquiryStatusEnum_2", "scm-common",
                new Object[0]);
    }

    private static String getPartialAdoptionMsg() {
        return ResManager.loadKDString("部分采纳", "SupInquiryStatusEnum_3", "scm-common",
                new Object[0]);
    }

    private static String getNotAdoptedMsg() {
        return ResManager.loadKDString("未采纳", "SupInquiryStatusEnum_4", "scm-common",
                new Object[0]);
    }

    private static String getNotQuotedPriceMsg() {
        return ResManager.loadKDString("不报价", "SupInquiryStatusEnum_5", "scm-common",
                new Object[0]);
    }

    private static String getUnknownMsg() {
        return ResManager.loadKDString("未知", "SupInquiryStatusEnum_6", "scm-common",
                new Object[0]);
    }

    /**
     * Maps each code to its text loader, with the "" case covering UNKNOW. Every declared code has
     * its own case, so the empty-string default is not reached by a constant's own code.
     */
    private String getEnumName(String val) {
        String name = "";
        switch (val) {
            case "A":
                name = getQuotedPriceMsg();
                break;
            case "B":
                name = getOpenedTheBidMsg();
                break;
            case "C":
                name = getHaveAdoptedMsg();
                break;
            case "D":
                name = getPartialAdoptionMsg();
                break;
            case "E":
                name = getNotAdoptedMsg();
                break;
            case "F":
                name = getNotQuotedPriceMsg();
                break;
            case "":
                name = getUnknownMsg();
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
        // localeid is null for every constant, so this test is false and the text comes from
        // getEnumName.
        if (RequestContext.get().getLang().name().equals(localeid)) {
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
     * Looks for an exact, case-sensitive match over values(); e.g. fromVal("D") gives
     * PARTICALADOPTION. A null argument throws NullPointerException.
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
