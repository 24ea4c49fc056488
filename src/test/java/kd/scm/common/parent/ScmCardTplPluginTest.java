/*
 * Tests ScmCardTplPlugin through NoticeCard, which is bound to a FormView holding a bill list.
 * open() makes the calls in the order the card needs: add the list control, set the view, register
 * listeners, and only then refresh. The refresh sets the notice filter and then refreshes the
 * list. The tests check the default filter, and that the label opens the full list with the same
 * filter in a main tab. They also check that the bill link opens the focused row read-only, and
 * that an extension registered under EXT can replace the filter or stop the refresh.
 */
package kd.scm.common.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.extplugin.PluginProxy;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormDataModel;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.sdk.scm.srm.extpoint.IMainPage1NoticeService;

public class ScmCardTplPluginTest {
	/**
	 * Key under which PluginProxy holds IMainPage1NoticeService extensions for the card.
	 */
	private static final String EXT = "SCM_SRM_MAINPAGE1NOTICEFILTER_EXT";

	/** A notice card as a subclass writes it: its page key, and the filter set when the card refreshes. */
	static class NoticeCard extends ScmCardTplPlugin {
		NoticeCard() {
			pageKey = "srm_notice";
		}

		@Override
		protected void refreshCard(Map<String, String> allConfigMap) {
			// The filter is set before the parent refresh, so the list is refreshed with it in
			// place.
			setNoticeFilter(pageKey);
			super.refreshCard(allConfigMap);
		}
	}

	private static BillList open(NoticeCard card, FormView view) {
		// The list is added to the view first, so the card can reach it by key when its listeners
		// are registered and when it refreshes.
		BillList list = view.addControl(new BillList("billlistap", "srm_notice"));
		card.setView(view);
		card.registerListener(new EventObject(view));
		card.refreshCard(new HashMap<>());
		return list;
	}

	@Test
	public void cardFiltersItsListAndOpensListAndBill() {
		FormView view = new FormView(new FormShowParameter(), new FormDataModel("srm_notice"));
		BillList list = open(new NoticeCard(), view);
		assertEquals("billstatus", list.getFilter().getProperty());
		// Exactly one refresh comes from refreshCard, and the filter is built on billstatus.
		assertEquals(1, list.getRefreshCount());

		view.getControl("labelap").fireClick();
		ListShowParameter more = (ListShowParameter) view.shownForms.get(0);
		assertEquals("srm_notice", more.getBillFormId());
		// assertSame shows the list page is given the card list's own QFilter object, not an equal
		// one.
		assertSame(list.getFilter(), more.getListFilterParameter().getQFilters().get(0));
		assertEquals(ShowType.MainNewTabPage, more.getOpenStyle().getShowType());

		// Focusing row id 42 makes the hyperlink click open that row's bill.
		list.focusRow(42L);
		list.fireHyperLinkClick("billno");
		BillShowParameter bill = (BillShowParameter) view.shownForms.get(1);
		assertEquals(42L, bill.getPkId());
		assertEquals(BillOperationStatus.VIEW, bill.getBillStatus());
	}

	@Test
	public void registeredExtensionReplacesTheDefaultFilter() {
		// The extension returns a filter on org, and the card list uses it in place of the
		// billstatus filter.
		PluginProxy.register(EXT, (IMainPage1NoticeService) entityId -> new QFilter("org", "=", 7L));
		try {
			FormView view = new FormView(new FormShowParameter(), new FormDataModel("srm_notice"));
			assertEquals("org", open(new NoticeCard(), view).getFilter().getProperty());
		} finally {
			PluginProxy.unregisterAll(EXT);
		}
		// When the extension returns null, the list is never refreshed, so the count stays 0.
		PluginProxy.register(EXT, (IMainPage1NoticeService) entityId -> null);
		try {
			FormView view = new FormView(new FormShowParameter(), new FormDataModel("srm_notice"));
			assertEquals(0, open(new NoticeCard(), view).getRefreshCount());
		} finally {
			PluginProxy.unregisterAll(EXT);
		}
	}
}
