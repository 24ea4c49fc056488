/*
 * Maps each supported e-commerce platform to a one-character code string and a localized display
 * name, with UNKNOW (code "0") as the fallback. Names come from the scm-common resource bundle:
 * once when each constant is built, and again on every getName call through getEnumName.
 * getEnumValue turns a name into a code, and fromVal turns a code into a constant; both fall back
 * to the unknown code when a non-null input matches nothing.
 */
package kd.scm.common.ecapi.enums;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public enum EcPlatformEnum {
    
    /**
     * Codes run "1" to "9", with "0" for unknown. A new constant also needs a case in getEnumName
     * and a branch in getEnumValue; otherwise getName returns "" for it and getEnumValue returns
     * "0" for its name.
     */
    ECPLATFORM_SELF(getSelfName(), "1"),
    ECPLATFORM_JD( getJDName(), "2"),
    ECPLATFORM_SUNING( getSuningName(), "3"),
    ECPLATFORM_DL( getDLName(), "4"),
    ECPLATFORM_XY( getXYName(), "5"),
    ECPLATFORM_CG( getMsgCG(), "6"),
    ECPLATFORM_JDPRO( getMsgJdPro(), "7"),
    ECPLATFORM_XFS( getXFSName(), "8"),
    ECPLATFORM_ZKH( getZKHName(), "9"),
    UNKNOW(getUnknownName(), "0");

    /**
     * 名称
     */
    private final String name;
    /**
     * 枚举值
     */
    private final String val;
    
    private String localeid;

    private static String getSelfName(){
        return ResManager.loadKDString("自建商城", "EcPlatformEnum_0", "scm-common");
    }

    private static String getJDName(){
        return ResManager.loadKDString("京东商城", "EcPlatformEnum_1", "scm-common");
    }

    private static String getSuningName(){
        return ResManager.loadKDString("苏宁易购", "EcPlatformEnum_2", "scm-common");
    }

    private static String getDLName(){
        return ResManager.loadKDString("得力商城", "EcPlatformEnum_3", "scm-common");
    }

    private static String getXYName(){
        return ResManager.loadKDString("西域商城", "EcPlatformEnum_5", "scm-common");
    }

    private static String getMsgCG(){
        return ResManager.loadKDString("晨光商城", "EcPlatformEnum_6", "scm-common");
    }

    private static String getMsgJdPro(){
        return ResManager.loadKDString("京东工业品", "EcPlatformEnum_7", "scm-common");
    }

    private static String getXFSName(){
        return ResManager.loadKDString("鑫方盛商城", "EcPlatformEnum_8", "scm-common");
    }

    private static String getZKHName(){
        return ResManager.loadKDString("震坤行商城", "EcPlatformEnum_9", "scm-common");
    }

    /**
     * Resource keys don't follow the codes: unknown uses key _4 while code "5" uses _5, so check
     * the existing keys before adding one.
     */
    private static String getUnknownName(){
        return ResManager.loadKDString("未知", "EcPlatformEnum_4", "scm-common");
    }

    
    /**
     * An unlisted code falls to default and returns "". A null val would throw from the string
     * switch.
     */
    private String getEnumName(String val){
        String name = "";
        switch(val){
            case "1":
                name = getSelfName();
                break;
            case "2":
                name = getJDName();
                break;
            case "3":
                name = getSuningName();
                break;
            case "4":
                name = getDLName();
                break;
            case "5":
                name = getXYName();
                break;
            case "6":
                name = getMsgCG();
                break;
            case "7":
                name = getMsgJdPro();
                break;
            case "8":
                name = getXFSName();
                break;
            case "9":
                name = getZKHName();
                break;
            case "0":
                name = getUnknownName();
                break;
            default:
                break;
        }
        return name;
    }
    
    /**
     * Compares against names in the current language, so a name saved under another language, or
     * null, gives "0"; the localized name for code "7" gives "7".
     */
    public static String getEnumValue(String name) {
        String value = "";
        if (getSelfName().equals(name)) {
            value = "1";
        } else if (getJDName().equals(name)) {
            value = "2";
        } else if (getSuningName().equals(name)) {
            value = "3";
        } else if (getDLName().equals(name)) {
            value = "4";
        } else if (getXYName().equals(name)) {
            value = "5";
        } else if (getMsgCG().equals(name)) {
            value = "6";
        }
        else if (getMsgJdPro().equals(name)) {
            value = "7";
        }
        else if (getXFSName().equals(name)) {
            value = "8";
        }
        else if (getZKHName().equals(name)) {
            value = "9";
        }
        else {
            value = "0";
        }
        return value;
    }
    
    EcPlatformEnum(String name, String val) {
      this.name = name;
      this.val = val;
    }
    
    EcPlatformEnum(String name, String val, String localeid) {
        this.name = name;
        this.val = val;
        this.localeid = localeid;
    }

    public String getName() {
        // Only the unused three-argument constructor sets localeid, so it is null for every
        // constant. This test therefore never passes, and each call re-resolves the name through
        // getEnumName.
        if(RequestContext.get().getLang().name().equals(localeid)){
            return name;
        }else{
            return getEnumName(val);
        }
    }

    public String getVal() { return val; }

    /**
     * Uses the name cached at class load, which can be in a different language from what getName
     * returns.
     */
    @Override
    public String toString() { return name + ":" + val; }

    /**
     * val must be non-null because equals is called on it; "7" gives ECPLATFORM_JDPRO and "42"
     * gives UNKNOW.
     */
    public static EcPlatformEnum fromVal(String val) {
      for (EcPlatformEnum status : values()) {
        if (val.equals(status.getVal())) {
          return status;
        }
      }
      return UNKNOW;
    }
}
