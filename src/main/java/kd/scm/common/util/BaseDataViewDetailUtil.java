/*
 * Builds a show parameter that opens one record, identified by primary key, bill type and form id,
 * in a new main tab.
 */
package kd.scm.common.util;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.ShowType;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 基础资料查看详情工具类<br>
 */
@SdkDeprecated

public class BaseDataViewDetailUtil {

	/**
	 * 构造基础资料查看详情的BillShowParameter
	 */
	public static BillShowParameter buildShowParam(Object pkId, String billType, String formId) {
		BillShowParameter billShowParameter = new BillShowParameter();
		billShowParameter.setPkId(pkId);
		// Both the bill status and the operation status are set to VIEW, so the record opens
		// read-only.
		billShowParameter.setBillStatus(BillOperationStatus.VIEW);
		billShowParameter.setStatus(OperationStatus.VIEW);
		billShowParameter.setBillTypeId(billType);
		billShowParameter.setFormId(formId);
		billShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		return billShowParameter;
	}

}
