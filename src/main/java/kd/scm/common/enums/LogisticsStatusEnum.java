/*
 * Maps logistics status codes to display labels from the scm-common bundle. The codes "A" through
 * "G" track shipment, receipt and warehousing, "0" is unknown, and "H" through "J" track
 * confirmation. getName reloads each label on every call through getEnumName. fromVal maps a code
 * back to a constant and returns UNKNOW when nothing matches.
 */
package kd.scm.common.enums;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public enum LogisticsStatusEnum {

    /**
     * CONFIRM, code "A", displays the awaiting-shipment label. The confirmed label belongs to
     * CONFIRMED, code "I".
     */
    CONFIRM(getConfirmMsg(),"A"),
    PARTOUTSTOCK(getPartOutStockMsg(),"B"),
    ALLOUTSTOCK(getAllOutStockMsg(),"C"),
    PARTRECIPT(getPartReceiptMsg(),"D"),
    ALLRECIPT(getAllReceiptMsg(),"E"),
    PARTINSTOCK(getPartInStockMsg(),"F"),
    ALLINSTOCK(getAllInStockMsg(),"G"),
    UNKNOW(getUnknownMsg(),"0"),
	/**
	 * These three codes are declared after UNKNOW. Matching is by code string, so their position
	 * has no effect on lookups.
	 */
	BECONFIRMING(getBeConfirmingMsg(),"H"),
	CONFIRMED(getConfirmedMsg(),"I"),
	REJECT(getRejectMsg(),"J");
    
    private String name;
    
    private String val;

	/**
	 * Always null here, so getName never returns the stored label.
	 */
	private String localeid;

    private static String getConfirmMsg(){
        return ResManager.loadKDString("待发货", "LogisticsStatusEnum_0", "scm-common");
    }

    private static String getPartOutStockMsg(){
        return ResManager.loadKDString("部分发货", "LogisticsStatusEnum_1", "scm-common");
    }

    private static String getAllOutStockMsg(){
        return ResManager.loadKDString("已发货", "LogisticsStatusEnum_2", "scm-common");
    }

    private static String getPartReceiptMsg(){
        return ResManager.loadKDString("部分收货", "LogisticsStatusEnum_3", "scm-common");
    }

    private static String getAllReceiptMsg(){
        return ResManager.loadKDString("已收货", "LogisticsStatusEnum_4", "scm-common");
    }

    private static String getPartInStockMsg(){
        return ResManager.loadKDString("部分入库", "LogisticsStatusEnum_5", "scm-common");
    }

    private static String getAllInStockMsg(){
        return ResManager.loadKDString("已入库", "LogisticsStatusEnum_6", "scm-common");
    }

    private static String getUnknownMsg(){
        return ResManager.loadKDString("未知", "LogisticsStatusEnum_7", "scm-common");
    }

	private static String getBeConfirmingMsg(){
		return ResManager.loadKDString("待确认", "LogisticsStatusEnum_8", "scm-common");
	}

	private static String getConfirmedMsg(){
		return ResManager.loadKDString("已确认", "LogisticsStatusEnum_9", "scm-common");
	}

	private static String getRejectMsg(){
		return ResManager.loadKDString("已打回", "LogisticsStatusEnum_10", "scm-common");
	}

	/**
	 * Has a case for each of the eleven codes. For example, "J" gives the rejected label and "F"
	 * gives the partial-warehousing label. An unmatched value returns an empty string.
	 */
	private String getEnumName(String val) {
		String name = "";
		switch (val) {
		case "A":
			name = getConfirmMsg();
			break;
		case "B":
			name = getPartOutStockMsg();
			break;
		case "C":
			name = getAllOutStockMsg();
			break;
		case "D":
			name = getPartReceiptMsg();
			break;
		case "E":
			name = getAllReceiptMsg();
			break;
		case "F":
			name = getPartInStockMsg();
			break;
		case "G":
			name = getAllInStockMsg();
			break;
		case "0":
			name = getUnknownMsg();
			break;
		case "H":
			name = getBeConfirmingMsg();
			break;
		case "I":
			name = getConfirmedMsg();
			break;
		case "J":
			name = getRejectMsg();
			break;
		}
		return name;
	}

    LogisticsStatusEnum(String name,String val){
        this.name = name;
        this.val = val;
    }

	LogisticsStatusEnum(String name,String val,String localeid){
		this.name = name;
		this.val = val;
		this.localeid = localeid;
	}
    
    /**
     * The current language name never equals the null localeid, so each call reloads the label.
     * For example, PARTRECIPT returns the freshly loaded label for code "D".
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
	 * Gives only the code, for example "H" for BECONFIRMING.
	 */
	@Override
	public String toString(){
        return val;
    }

    /**
     * This is an instance method that depends only on val. For example, "I" returns CONFIRMED, an
     * unmatched code returns UNKNOW, and null throws NullPointerException.
     */
    public LogisticsStatusEnum fromVal(String val){
        for (LogisticsStatusEnum status : LogisticsStatusEnum.values()) {
            if (val.equals(status.getVal())) {
                return status;
            }
        }
        return UNKNOW;
    }
}
