/*
 * Maps confirmation status codes "A" through "E", plus "0" for unknown, to display labels from the
 * scm-common bundle. getName reloads the label through getEnumName on each call rather than using
 * the value stored at class load. fromVal maps a code back to a constant with UNKNOW as the
 * fallback.
 */
package kd.scm.common.enums;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public enum ConfirmStatusEnum {
    UNCONFIRM(getUnconfirmMsg(),"A"),
    CONFIRM(getConfirmMsg(),"B"),
    REJECT(getRejectMsg(),"C"),
    /**
     * ALERT, code "D", displays the "changing" label, not a label about alerts.
     */
    ALERT(getAlertMsg(),"D"),
    AUTOCONFIRM(getAutoConfirmMsg(),"E"),
    UNKNOW(getUnknownMsg(),"0");
    
    private String name;
    
    private String val;

	/**
	 * Stays null because every constant uses the two-argument constructor.
	 */
	private String localeid;

    private static String getUnconfirmMsg(){
        return ResManager.loadKDString("未确认", "ConfirmStatusEnum_0", "scm-common");
    }

    private static String getConfirmMsg(){
        return ResManager.loadKDString("已确认", "ConfirmStatusEnum_1", "scm-common");
    }

	private static String getAutoConfirmMsg(){
		return ResManager.loadKDString("自动确认", "ConfirmStatusEnum_5", "scm-common");
	}

    private static String getRejectMsg(){
        return ResManager.loadKDString("打回", "ConfirmStatusEnum_2", "scm-common");
    }

    private static String getAlertMsg(){
        return ResManager.loadKDString("变更中", "ConfirmStatusEnum_3", "scm-common");
    }

    private static String getUnknownMsg(){
        return ResManager.loadKDString("未知", "ConfirmStatusEnum_4", "scm-common");
    }

	/**
	 * Case order does not matter because the switch matches on the string itself. For example, "E"
	 * gives the automatic-confirmation label even though its case comes before "C".
	 */
	private String getEnumName(String val) {
		String name = "";
		switch (val) {
		case "A":
			name = getUnconfirmMsg();
			break;
		case "B":
			name = getConfirmMsg();
			break;
		case "E":
			name = getAutoConfirmMsg();
			break;
		case "C":
			name = getRejectMsg();
			break;
		case "D":
			name = getAlertMsg();
			break;
		case "0":
			name = getUnknownMsg();
			break;
		}
		return name;
    }

    ConfirmStatusEnum(String name,String val){
        this.name = name;
        this.val = val;
    }

	ConfirmStatusEnum(String name,String val,String localeid){
		this.name = name;
		this.val = val;
		this.localeid = localeid;
	}
    
    /**
     * Always reloads through getEnumName. For example, REJECT yields the label for code "C". A
     * current RequestContext must exist.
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

	@Override
	public String toString(){
        return val;
    }

    /**
     * This is an instance method whose result depends only on val. An unmatched code returns
     * UNKNOW, and a null code throws NullPointerException.
     */
    public ConfirmStatusEnum fromVal(String val){
        for (ConfirmStatusEnum status : ConfirmStatusEnum.values()) {
            if (val.equals(status.getVal())) {
                return status;
            }
        }
        return UNKNOW;
    }
}
