/*
 * Maps single-character bid status codes to display labels loaded from the scm-common resource
 * bundle. Each constant keeps its code in val and a label read while the enum class loads. getName
 * does not use that stored label; it reloads the label through getEnumName on each call. fromVal
 * turns a stored code back into a constant and returns UNKNOW for anything unmatched.
 */
package kd.scm.common.enums;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public enum BidStatusEnum {

    /**
     * Each label argument is evaluated once, during class initialization, and stays fixed in the
     * name field.
     */
    ENROLMENT(getEnrolmentMsg(),"A"), 
    BEENEXAMINED(getBeExaminedMsg(),"B"),
    BIDDING(getBiddingMsg(),"C"),
    EVALUATING(getEvaluatingMsg(),"D"),
    CONFIRMED(getConfirmedMsg(),"E"),
    EXECUTED(getExecutedMsg(),"F"),
    END(getEndMsg(),"G"),
    PAUSED(getPausedMsg(),"H"),
    UNKNOW(getUnknownMsg(),"0"),
	DEADLINE(getDeadlineMsg(),"I");
    
    private String name;
    
    private String val;

	/**
	 * Only the three-argument constructor sets this field, and no constant uses that constructor,
	 * so it is null for all of them.
	 */
	private String localeid;

    private static String getEnrolmentMsg(){
        return ResManager.loadKDString("报名中", "BidStatusEnum_10", "scm-common");
    }

    private static String getBeExaminedMsg(){
        return ResManager.loadKDString("已资审", "BidStatusEnum_1", "scm-common");
    }

    private static String getBiddingMsg(){
        return ResManager.loadKDString("竞价中", "BidStatusEnum_2", "scm-common");
    }

    private static String getEvaluatingMsg(){
        return ResManager.loadKDString("评标中", "BidStatusEnum_3", "scm-common");
    }

    private static String getConfirmedMsg(){
        return ResManager.loadKDString("已定标", "BidStatusEnum_4", "scm-common");
    }

    private static String getExecutedMsg(){
        return ResManager.loadKDString("已执行", "BidStatusEnum_5", "scm-common");
    }

    private static String getEndMsg(){
        return ResManager.loadKDString("流标", "BidStatusEnum_6", "scm-common");
    }

    private static String getPausedMsg(){
        return ResManager.loadKDString("已暂停", "BidStatusEnum_7", "scm-common");
    }

    private static String getUnknownMsg(){
        return ResManager.loadKDString("未知", "BidStatusEnum_8", "scm-common");
    }

	private static String getDeadlineMsg() {
		return ResManager.loadKDString("报名截止", "BidStatusEnum_9", "scm-common");
	}

	/**
	 * Each constant's code has a case here, so a constant never gets the empty default back.
	 */
	private String getEnumName(String val) {
		String name = "";
		switch (val) {
		case "A":
			name = getEnrolmentMsg();
			break;
		case "B":
			name = getBeExaminedMsg();
			break;
		case "C":
			name = getBiddingMsg();
			break;
		case "D":
			name = getEvaluatingMsg();
			break;
		case "E":
			name = getConfirmedMsg();
			break;
		case "F":
			name = getExecutedMsg();
			break;
		case "G":
			name = getEndMsg();
			break;
		case "H":
			name = getPausedMsg();
			break;
		case "0":
			name = getUnknownMsg();
			break;
		case "I":
			name = getDeadlineMsg();
			break;
		}
		return name;
	}

    BidStatusEnum(String name,String val){
        this.name = name;
        this.val = val;
    }

	BidStatusEnum(String name,String val,String localeid){
		this.name = name;
		this.val = val;
		this.localeid = localeid;
	}
    
    /**
     * The current language name never equals the null localeid, so the label always comes from
     * getEnumName. For example, BIDDING reloads the label for code "C". A current RequestContext
     * is required.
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
	 * Gives only the code, for example "C" for BIDDING, not a label.
	 */
	@Override
	public String toString(){
        return val;
    }

    /**
     * Scans values() in order. An unknown code such as "X" yields UNKNOW, and a null code throws
     * NullPointerException at val.equals.
     */
    public static BidStatusEnum fromVal(String val){
        for (BidStatusEnum status : BidStatusEnum.values()) {
            if (val.equals(status.getVal())) {
                return status;
            }
        }
        return UNKNOW;
    }
}
