/*
 * Drives the list plug-in the way its host page would, against a purchase order list with four
 * tabs. Setup stores three list-status records and four orders, builds a view with the list, tab
 * and label controls, and runs the plug-in's early lifecycle calls. `bind` then plays the host's
 * query: it gathers the plug-in's filters, gives them to a data provider and fires
 * `afterBindData`. `captions` reads the tab captions back from the client calls the view recorded.
 * The test checks the tab counts, the hidden disabled tab, and that picking a tab refilters and
 * refreshes the list.
 */
package kd.scm.common.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Label;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormDataModel;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class PurTplCardListOfficeSinglePluginTest {
	private PurTplCardListOfficeSinglePlugin plugin;
	private FormView view;
	private BillList list;
	private Tab tab;

	/**
	 * Takes alternating field names and values, so the arguments must come in pairs; an odd count
	 * would read past the end of the array at `keyValues[i + 1]`.
	 */
	static void save(String entity, Object... keyValues) {
		DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
		for (int i = 0; i < keyValues.length; i += 2) {
			obj.set((String) keyValues[i], keyValues[i + 1]);
		}
		SaveServiceHelper.save(new DynamicObject[] { obj });
	}

	@Before
	public void openList() {
		ORM.clearAll();
		// The two enabled statuses give their filter in two forms, a plain expression and a
		// filter-row list, so both ways of reading a filter get used; the disabled third status
		// has no filter at all.
		save("pbd_list_status", "enable", "1", "sourcebill", "pur_order", "tabgroup", "tab_1", "name", "待审核",
				"billfilterjson_tag", "{\"expression\":\"billstatus = 'B'\"}");
		save("pbd_list_status", "enable", "1", "sourcebill", "pur_order", "tabgroup", "tab_2", "name", "已审核",
				"billfilterjson_tag", "{\"filterRow\":[{\"fieldName\":\"billstatus\",\"compareType\":\"=\",\"value\":\"C\"}]}");
		save("pbd_list_status", "enable", "0", "sourcebill", "pur_order", "tabgroup", "tab_3", "name", "停用");
		// Statuses A, B, B and C give the expected counts: 4 in all, 2 for the B filter and 1 for
		// the C filter.
		for (String status : new String[] { "A", "B", "B", "C" }) {
			save("pur_order", "billstatus", status);
		}
		ListShowParameter param = new ListShowParameter();
		param.setLookUp(true);
		view = new FormView(param, new FormDataModel("pur_order"));
		list = view.addControl(new BillList("billlistap", "pur_order"));
		tab = view.addControl(new Tab("tabap", "tab_0", "tab_1", "tab_2", "tab_3"));
		view.addControl(new Label("labelap"));
		plugin = new PurTplCardListOfficeSinglePlugin();
		// The plug-in needs its view, then its listeners, then `beforeBindData`, in that order,
		// before any bind can run.
		plugin.setView(view);
		plugin.registerListener(new EventObject(view));
		plugin.beforeBindData(new EventObject(view));
	}

	/** The host's list query: the plug-ins' filters, then a provider with them. */
	private ListDataProvider bind() {
		SetFilterEvent e = new SetFilterEvent(list);
		plugin.setFilter(e);
		ListDataProvider provider = new ListDataProvider();
		provider.setEntityId("pur_order");
		provider.setQFilters(e.getQFilters());
		list.setProvider(provider);
		plugin.afterBindData(new EventObject(view));
		return provider;
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> captions() {
		Map<String, String> captions = new HashMap<>();
		// Every recorded call is scanned in order, so when a tab is captioned more than once the
		// latest caption replaces the earlier one.
		for (Object[] call : view.clientCalls) {
			if ("updateControlMetadata".equals(call[0])) {
				Map<String, Object> text = (Map<String, Object>) ((Map<String, Object>) call[2]).get("text");
				captions.put((String) call[1], (String) text.get("zh_CN"));
			}
		}
		return captions;
	}

	@Test
	public void tabsShowCountsAndFilterTheList() {
		assertEquals("gridview", list.getDefaultView());
		assertEquals(4, bind().getData(0, 10).size());
		Map<String, String> captions = captions();
		assertEquals("全部(4)", captions.get("tab_0"));
		assertEquals("待审核(2)", captions.get("tab_1"));
		assertEquals("已审核(1)", captions.get("tab_2"));
		// The disabled status gets no caption, and its tab is made invisible.
		assertNull(captions.get("tab_3"));
		assertFalse(view.visible.get("tab_3"));

		// A row is focused first so that the selection clearing after the tab switch can be seen.
		list.focusRow(1L);
		tab.selectTab("tab_1");
		// Selecting the tab refreshes the list exactly once, and the row focused before is no
		// longer selected.
		assertEquals(1, list.getRefreshCount());
		assertEquals(0, list.getSelectedPks().size());
		// Binding again now applies the first tab's filter, leaving only the two B orders.
		assertEquals(2, bind().getData(0, 10).size());
		assertEquals("待审核(2)", captions().get("tab_1"));
	}
}
