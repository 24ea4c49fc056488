/*
 * Maps bill status codes to display labels from the scm-common bundle and back again. The codes
 * are not contiguous: "Z" is cancelled, "E" is changing, and "0" is unknown. getName reloads the
 * label on each call through getEnumName, while toString uses the label captured when the class
 * loaded.
 */
package kd.scm.common.enums;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public enum BillStatusEnum {

    SAVE(getSaveMsg(),"A"),
    SUBMIT(getSubmitMsg(),"B"),
    AUDIT(getAuditMsg(),"C"),
    CLOSED(getClosedMsg(),"D"),
    /**
     * The code "Z" is declared between "D" and "E". Lookups match by code string, so declaration
     * order has no effect on them.
     */
    CANCELED(getCanceledMsg(),"Z"),
    CHANGED(getChangedMsg(),"E"),
    UNKNOW(getUnknownMsg(),"0");

    private String name;
    
    private String val;

	/**
	 * Always null for these constants, which makes the localeid branch in getName unreachable.
	 */
	private String localeid;

    private static String getSaveMsg(){
        return ResManager.loadKDString("保存", "BillStatusEnum_0", "scm-common");
    }

    private static String getSubmitMsg(){
        return ResManager.loadKDString("已提交", "BillStatusEnum_1", "scm-common");
    }

    private static String getAuditMsg(){
        return ResManager.loadKDString("已审核", "BillStatusEnum_2", "scm-common");
    }

    private static String getClosedMsg(){
        return ResManager.loadKDString("已关闭", "BillStatusEnum_3", "scm-common");
    }

    private static String getCanceledMsg(){
        return ResManager.loadKDString("已作废", "BillStatusEnum_4", "scm-common");
    }

    private static String getChangedMsg(){
        return ResManager.loadKDString("变更中", "BillStatusEnum_5", "scm-common");
    }

    private static String getUnknownMsg(){
        return ResManager.loadKDString("未知", "BillStatusEnum_6", "scm-common");
    }

    BillStatusEnum(String name,String val){
        this.name = name;
        this.val = val;
    }

	/**
	 * Covers every declared code, including "Z" and "E". A value with no case returns an empty
	 * string.
	 */
	private String getEnumName(String val) {
		String name = "";
		switch (val) {
		case "A":
			name = getSaveMsg();
			break;
		case "B":
			name = getSubmitMsg();
			break;
		case "C":
			name = getAuditMsg();
			break;
		case "D":
			name = getClosedMsg();
			break;
		case "Z":
			name = getCanceledMsg();
			break;
		case "E":
			name = getChangedMsg();
			break;
		case "0":
			name = getUnknownMsg();
			break;
		}
		return name;
	}

	BillStatusEnum(String name,String val,String localeid){
		this.name = name;
		this.val = val;
		this.localeid = localeid;
	}

    
    /**
     * Always falls through to getEnumName. For example, AUDIT returns the label loaded now for
     * code "C".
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
	 * The label part is the one read during class initialization, not the one reloaded by getName.
	 */
	@Override
	public String toString(){
		return name + ":" + val;
	}


    /**
     * This is a static lookup. For example, "Z" returns CANCELED, an unmatched code returns
     * UNKNOW, and null throws NullPointerException.
     */
    public static BillStatusEnum fromVal(String val){
        for (BillStatusEnum status : BillStatusEnum.values()) {
            if (val.equals(status.getVal())) {
                return status;
            }
        }
        return UNKNOW;
    }
}
