/*
 * Maps the tax type codes "1" to "3" to labels loaded through ResManager, with "0" and unmatched
 * codes resolving to UNKNOW. No constant sets localeid, so getName reloads the label by code
 * through getEnumName.
 */
package kd.scm.common.enums;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public enum TaxTypeEnum {

    /**
     * 价外税（含税）
     */
    TAXSEXPRICE_INTAX(getExPriceInTaxMsg(), "1"),
    /**
     * 价外税（不含税）
     */
    TAXSEXPRICE_EXTAX(getExPriceExTaxMsg(), "2"),
    /**
     * 价内税（含税）
     */
    TAXSINPRICE_INTAX(getInPriceInTaxMsg(), "3"),

    UNKNOW(getUnknownMsg(), "0");

    private String name;
    private String val;
    private String localeid;

    private static String getExPriceInTaxMsg() {
        return ResManager.loadKDString("价外税（含税）", "TaxTypeEnum_0", "scm-common",
                new Object[0]);
    }

    private static String getExPriceExTaxMsg() {
        return ResManager.loadKDString("价外税（不含税）", "TaxTypeEnum_1", "scm-common",
                new Object[0]);
    }

    private static String getInPriceInTaxMsg() {
        return ResManager.loadKDString("价内税（含税）", "TaxTypeEnum_2", "scm-common",
                new Object[0]);
    }

    private static String getUnknownMsg() {
        return ResManager.loadKDString("未知", "TaxTypeEnum_3", "scm-common",
                new Object[0]);
    }

    /**
     * Every declared code has a case, so the empty-string default is not reached through a
     * constant.
     */
    private String getEnumName(String val) {
        String name = "";
        switch (val) {
            case "1":
                name = getExPriceInTaxMsg();
                break;
            case "2":
                name = getExPriceExTaxMsg();
                break;
            case "3":
                name = getInPriceInTaxMsg();
                break;
            case "0":
                name = getUnknownMsg();
                break;
            default:
                break;
        }
        return name;
    }

    TaxTypeEnum(String name, String val) {
        this.name = name;
        this.val = val;
    }

    TaxTypeEnum(String name, String val, String localeid) {
        this.name = name;
        this.val = val;
        this.localeid = localeid;
    }


    public String getName() {
        // localeid is null for every constant, so this is false and the label is reloaded by code.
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
        return name + ":" + val;
    }


    /**
     * This method is not static, so it is called on some constant, e.g.
     * TaxTypeEnum.UNKNOW.fromVal("3") returns TAXSINPRICE_INTAX. Unmatched codes give UNKNOW, and
     * null throws NullPointerException.
     */
    public TaxTypeEnum fromVal(String val) {
        for (TaxTypeEnum status : values()) {
            if (val.equals(status.getVal())) {
                return status;
            }
        }
        return UNKNOW;
    }
}
