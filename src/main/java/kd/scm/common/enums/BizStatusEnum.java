/*
 * Maps bidding business status codes to display labels from the scm-common bundle. The codes run
 * "A" to "E", then "0" for unknown, then "G" and "F" for the partial-opening and quote-deadline
 * states. getName reloads labels on each call, and fromVal maps a code back to a constant with
 * UNKNOW as the fallback.
 */
package kd.scm.common.enums;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public enum BizStatusEnum {
    ENROLMENT(getEnrolmentMsg(),"A"),
    OPENEDTHEBID(getOpenedMsg(),"B"),
    CONFIRMED(getConfirmedMsg(),"C"),
    EXECUTED(getExecutedMsg(),"D"),
    END(getEndMsg(),"E"),

	UNKNOW(getUnknownMsg(),"0"),
	/**
	 * "G" is declared before "F". Both are matched by code string, so this order does not affect
	 * lookups.
	 */
	PART_OPENEDTHEBID(getPartOpenedMsg(),"G"),
	QUOTE_END(getQuoteEndMsg(),"F");

	private String name;
    
    private String val;

	/**
	 * Stays null because no constant passes a third constructor argument.
	 */
	private String localeid;


	private static String getEnrolmentMsg(){
		return ResManager.loadKDString("报名中", "BizStatusEnum_0", "scm-common");
	}

    private static String getOpenedMsg(){
        return ResManager.loadKDString("已开标", "BizStatusEnum_1", "scm-common");
    }

    private static String getConfirmedMsg(){
        return ResManager.loadKDString("已定标", "BizStatusEnum_2", "scm-common");
    }

    private static String getExecutedMsg(){
        return ResManager.loadKDString("已执行", "BizStatusEnum_3", "scm-common");
    }

    private static String getEndMsg(){
        return ResManager.loadKDString("流标", "BizStatusEnum_4", "scm-common");
    }

    private static String getUnknownMsg(){
        return ResManager.loadKDString("未知", "BizStatusEnum_5", "scm-common");
    }

	private static String getPartOpenedMsg(){
		return ResManager.loadKDString("部分开标", "BizStatusEnum_6", "scm-common");
	}

	private static String getQuoteEndMsg(){
		return ResManager.loadKDString("报价截止", "BizStatusEnum_7", "scm-common");
	}

	/**
	 * Has a case for every declared code, for example "G" gives the partial-opening label. An
	 * unmatched value gives an empty string.
	 */
	private String getEnumName(String val) {
		String name = "";
		switch (val) {
		case "A":
			name = getEnrolmentMsg();
			break;
		case "B":
			name = getOpenedMsg();
			break;
		case "C":
			name = getConfirmedMsg();
			break;
		case "D":
			name = getExecutedMsg();
			break;
		case "E":
			name = getEndMsg();
			break;
		case "G":
			name = getPartOpenedMsg();
			break;
		case "F":
			name = getQuoteEndMsg();
			break;
		case "0":
			name = getUnknownMsg();
			break;
		}
		return name;
	}

	BizStatusEnum(String name,String val){
        this.name = name;
        this.val = val;
    }

	BizStatusEnum(String name,String val,String localeid){
		this.name = name;
		this.val = val;
		this.localeid = localeid;
	}
    
    /**
     * The language name never matches the null localeid, so each call reloads the label via
     * getEnumName and needs a current RequestContext.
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
	 * Gives only the code, for example "F" for QUOTE_END.
	 */
	@Override
	public String toString(){
        return val;
    }

    /**
     * An unmatched code returns UNKNOW, and a null code throws NullPointerException from
     * val.equals.
     */
    public static BizStatusEnum fromVal(String val){
        for (BizStatusEnum status : BizStatusEnum.values()) {
            if (val.equals(status.getVal())) {
                return status;
            }
        }
        return UNKNOW;
    }
}
