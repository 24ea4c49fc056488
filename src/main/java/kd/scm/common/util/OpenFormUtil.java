/*
 * Builds show parameters for list and bill forms and asks the given view to open them. The
 * optional params and filter are applied only when they are non-null.
 */
package kd.scm.common.util;

import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

/**
 * 打开单据列表、单据页面的工具类
 */
public class OpenFormUtil {

	/**
	 * 打开单据列表
	 *
	 * @param formId 单据标识
	 * @param params 自定义参数，可为空
	 * @param filter 列表预置过滤条件，可为空
	 * @param closeCallBack 关闭回调，可为空
	 */
	public static void openListPage(IFormView view, String formId, ShowType showType, Map<String, Object> params,
			QFilter filter, CloseCallBack closeCallBack) {
		ListShowParameter parameter = new ListShowParameter();
		parameter.setBillFormId(formId);
		// The show type, such as a modal window or a new tab, is set on the open style.
		parameter.getOpenStyle().setShowType(showType);
		if (params != null) {
			parameter.setCustomParams(params);
		}
		if (filter != null) {
			// The filter is appended to the list's preset filters instead of replacing them.
			parameter.getListFilterParameter().getQFilters().add(filter);
		}
		// This is set even when null, in which case the form opens with no close callback.
		parameter.setCloseCallBack(closeCallBack);
		view.showForm(parameter);
	}

	/**
	 * 按单据状态打开单据
	 *
	 * @param pkId 单据主键
	 * @param params 自定义参数，可为空
	 * @param closeCallBack 关闭回调，可为空
	 */
	public static void openBillPage(IFormView view, String formId, Object pkId, BillOperationStatus status,
			ShowType showType, Map<String, Object> params, CloseCallBack closeCallBack) {
		BillShowParameter parameter = new BillShowParameter();
		parameter.setFormId(formId);
		parameter.setPkId(pkId);
		parameter.setBillStatus(status);
		// ADDNEW and EDIT map to the matching form status; every other bill status, VIEW included,
		// opens the form read-only as VIEW.
		if (status == BillOperationStatus.ADDNEW) {
			parameter.setStatus(OperationStatus.ADDNEW);
		} else {
			parameter.setStatus(status == BillOperationStatus.EDIT ? OperationStatus.EDIT : OperationStatus.VIEW);
		}
		parameter.getOpenStyle().setShowType(showType);
		if (params != null) {
			parameter.setCustomParams(params);
		}
		parameter.setCloseCallBack(closeCallBack);
		view.showForm(parameter);
	}
}
