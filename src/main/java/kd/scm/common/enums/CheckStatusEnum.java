/*
 * Maps numeric-string check status codes "1" through "4", with "0" for unknown, to display labels
 * from the scm-common bundle. getName reloads the label through getEnumName on each call, and
 * fromVal maps a code back to a constant with UNKNOW as the fallback.
 */
package kd.scm.common.enums;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public enum CheckStatusEnum {

    /**
     * Codes are strings, so the integer 1 does not match; callers must pass "1".
     */
    NODIFFERENCE(getNoDifferenceMsg(),"1"),
    DIFFERENCE(getDifferenceMsg(),"2"),
    HANDLED(getHandledMsg(),"3"),
    UNHANDLED(getUnhandledMsg(),"4"),
    UNKNOW(getUnknownMsg(),"0");
    
    private String name;
    
    private String val;

	private String localeid;

    private static String getNoDifferenceMsg(){
        return ResManager.loadKDString("无差异", "CheckStatusEnum_0", "scm-common");
    }

    private static String getDifferenceMsg(){
        return ResManager.loadKDString("有差异", "CheckStatusEnum_1", "scm-common");
    }

    private static String getHandledMsg(){
        return ResManager.loadKDString("已处理", "CheckStatusEnum_2", "scm-common");
    }

    private static String getUnhandledMsg(){
        return ResManager.loadKDString("不处理", "CheckStatusEnum_3", "scm-common");
    }

    private static String getUnknownMsg(){
        return ResManager.loadKDString("未知", "CheckStatusEnum_4", "scm-common");
    }

	private String getEnumName(String val) {
		String name = "";
		switch (val) {
		case "1":
			name = getNoDifferenceMsg();
			break;
		case "2":
			name = getDifferenceMsg();
			break;
		case "3":
			name = getHandledMsg();
			break;
		case "4":
			name = getUnhandledMsg();
			break;
		case "0":
			name = getUnknownMsg();
			break;
		}
		return name;
	}

    CheckStatusEnum(String name,String val){
        this.name = name;
        this.val = val;
    }

	CheckStatusEnum(String name,String val,String localeid){
		this.name = name;
		this.val = val;
		this.localeid = localeid;
	}
    
    /**
     * Because localeid is null for every constant, the label always comes from getEnumName. For
     * example, HANDLED returns the label for code "3".
     */
    public String getName(){
		String value = RequestContext.get().getLang().name();
		if (value.equals(this.localeid)) {
			return name;
		}
		return this.getEnumName(val);
    }
    
    public String getVal(){
        return val;
    }

	/**
	 * Gives the numeric code string, for example "2" for DIFFERENCE.
	 */
	@Override
	public String toString(){
        return val;
    }

    /**
     * This is an instance method whose result depends only on val. For example, "4" returns
     * UNHANDLED, "9" returns UNKNOW, and null throws NullPointerException.
     */
    public CheckStatusEnum fromVal(String val){
        for (CheckStatusEnum status : CheckStatusEnum.values()) {
            if (val.equals(status.getVal())) {
                return status;
            }
        }
        return UNKNOW;
    }
}
