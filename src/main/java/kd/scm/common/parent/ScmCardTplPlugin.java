/*
 * Workbench card that shows a notice list in "billlistap", filtered by qFilter. The "labelap"
 * label opens the full list page, and a row hyperlink opens the bill in view mode. Both use
 * pageKey and showType. Subclasses set pageKey and call setNoticeFilter before refreshCard so the
 * filter is in place when the list refreshes.
 */
package kd.scm.common.parent;

import java.util.EventObject;
import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.extplugin.PluginProxy;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;
import kd.bos.portal.pluginnew.GridCardPlugin;
import kd.scm.common.sdk.MainPage1NoticeDefService;
import kd.scm.common.util.OpenFormUtil;
import kd.sdk.annotation.SdkDeprecated;
import kd.sdk.scm.srm.extpoint.IMainPage1NoticeService;

/**
 * <p>Title:ScmCardTplPlugin</p>
 * <p>Description:供应链云-工作台模板基类</p>
 */
@SdkDeprecated
public class ScmCardTplPlugin extends GridCardPlugin implements HyperLinkClickListener {
	/**
	 * Form key used both for the list page and for the bill page opened from a row. It is left
	 * null here.
	 */
	protected String pageKey;
	protected ShowType showType = ShowType.MainNewTabPage;

	/**
	 * When null, refreshCard leaves the list filter unchanged, and the "more" label opens the list
	 * with no filter.
	 */
	protected QFilter qFilter;

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);

		// 公告-更多
		addClickListeners("labelap");
		// 公告-标题
		BillList billList = this.getView().getControl("billlistap");
		billList.addHyperClickListener(this);
	}

	// 设置公告查询过滤条件
	protected void setNoticeFilter(String entityId) {
		IMainPage1NoticeService defPlugin = new MainPage1NoticeDefService();
		PluginProxy<IMainPage1NoticeService> pluginProxy = PluginProxy.create(defPlugin,
				IMainPage1NoticeService.class, "SCM_SRM_MAINPAGE1NOTICEFILTER_EXT", null);
		// The proxy, created with MainPage1NoticeDefService as its default, runs this lambda
		// against the service chosen for the extension point. The lambda's only effect is to store
		// the returned filter in qFilter.
		pluginProxy.callReplaceIfPresent(service -> {
			qFilter = service.getNoticeFilter(entityId);
			return null;
		});

	}

	@Override
	protected void refreshCard(Map<String, String> allConfigMap) {
		super.refreshCard(allConfigMap);

		// 公告
		BillList billList = this.getControl("billlistap");
		if (qFilter != null) {
			billList.setFilter(qFilter);
			billList.refresh();
		}
	}

	@Override
	public void click(EventObject evt) {
		super.click(evt);
		Control control = (Control) evt.getSource();
		String key = control.getKey();
		switch (key) {
		// 公告
		case "labelap":
			OpenFormUtil.openListPage(getView(), pageKey, showType, null, qFilter, null);
			break;
		default:
		}
	}

	@Override
	public void hyperLinkClick(HyperLinkClickEvent heperLinkEvent) {
		BillList grid = (BillList) heperLinkEvent.getSource();
		// Takes the primary key of the focused row and opens that bill read-only.
		long billId = (long) grid.getFocusRowPkId();
		OpenFormUtil.openBillPage(getView(), pageKey, billId, BillOperationStatus.VIEW, showType, null, null);
	}
}
