/*
 * Maps bill entry status codes "A" through "D", plus "0" for unknown, to display labels from the
 * scm-common bundle. Labels are reloaded on each getName call rather than taken from the value
 * stored when the enum loads.
 */
package kd.scm.common.enums;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public enum BillEntryStatusEnum {
    COMMON(getCommonMsg(),"A"),
    CLOSED(getClosedMsg(),"B"),
    FREEZED(getFreezedMsg(),"C"),
    ENDED(getEndedMsg(),"D"),
    UNKNOW(getUnknownMsg(),"0");
    
    private String name;
    
    private String val;

	/**
	 * Stays null because every constant is built with the two-argument constructor.
	 */
	private String localeid;

    private static String getCommonMsg(){
        return ResManager.loadKDString("正常", "BillEntryStatusEnum_0", "scm-common");
    }

    private static String getClosedMsg(){
        return ResManager.loadKDString("已关闭", "BillEntryStatusEnum_1", "scm-common");
    }

    private static String getFreezedMsg(){
        return ResManager.loadKDString("已冻结", "BillEntryStatusEnum_2", "scm-common");
    }

    private static String getEndedMsg(){
        return ResManager.loadKDString("已终止", "BillEntryStatusEnum_3", "scm-common");
    }

    private static String getUnknownMsg(){
        return ResManager.loadKDString("未知", "BillEntryStatusEnum_4", "scm-common");
    }

	private String getEnumName(String val) {
		String name = "";
		switch (val) {
		case "A":
			name = getCommonMsg();
			break;
		case "B":
			name = getClosedMsg();
			break;
		case "C":
			name = getFreezedMsg();
			break;
		case "D":
			name = getEndedMsg();
			break;
		case "0":
			name = getUnknownMsg();
			break;
		}
		return name;

	}

    BillEntryStatusEnum(String name,String val){
        this.name = name;
        this.val = val;
    }

	BillEntryStatusEnum(String name,String val,String localeid){
		this.name = name;
		this.val = val;
		this.localeid = localeid;
	}
    
    /**
     * Because localeid is null, the language check is always false and the label comes from
     * getEnumName. For example, FREEZED gives the freshly loaded label for code "C".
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
	 * Joins the label stored at class load with the code, so CLOSED prints as its label followed
	 * by ":B".
	 */
	@Override
	public String toString(){
		return name + ":" + val;
	}

    /**
     * This is an instance method, so it needs an existing constant to call it, but the result
     * depends only on val. An unmatched code returns UNKNOW, and a null code throws
     * NullPointerException.
     */
    public BillEntryStatusEnum fromVal(String val){
        for (BillEntryStatusEnum status : BillEntryStatusEnum.values()) {
            if (val.equals(status.getVal())) {
                return status;
            }
        }
        return UNKNOW;
    }
}
