/*
 * Checks the list plug-in's next-auditor column and its hyperlink. wf_task records keyed by bill
 * pk are packed into one text per bill, and a click on that column is expected to cancel the
 * default action and show the bill's flowchart. The plug-in must be given its view, and it must
 * supply the data provider in beforeCreateListDataProvider before any rows are read.
 */
package kd.scm.common.util.workflow;

import static kd.scm.common.TestData.save;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormDataModel;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;

public class ScmWorkFlowFlexListForOtherPluginTest {


	/**
	 * Stores one workflow task for the bill. businesskey is the bill's pk as text, which is how
	 * tasks are matched to list rows.
	 */
	static void task(DynamicObject bill, String node, String participants) {
		save("wf_task", "businesskey", String.valueOf(bill.getPkValue()), "nodename", node, "participantname", participants);
	}

	@Test
	public void nextAuditorColumnAndFlowChart() {
		ORM.clearAll();
		DynamicObject b1 = save("pur_order", "billno", "B1");
		DynamicObject b2 = save("pur_order", "billno", "B2");
		DynamicObject b3 = save("pur_order", "billno", "B3");
		// B1 has four participants at N1, B2 has a blank participant at N1, and B3 has none, which
		// covers truncation and the empty cases.
		task(b1, "N1", "a,b,c,d");
		task(b1, "N2", "e");
		task(b2, "N1", " ");
		task(b2, "N2", "e");
		task(b3, "N1", null);
		ListShowParameter param = new ListShowParameter();
		param.setPageId("page1");
		FormView view = new FormView(param, new FormDataModel("pur_order"));
		BillList list = view.addControl(new BillList("billlistap", "pur_order"));
		ScmWorkFlowFlexListForOtherPlugin plugin = new ScmWorkFlowFlexListForOtherPlugin();
		plugin.setView(view);

		BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs(list);
		plugin.beforeCreateListDataProvider(args);
		// This is the provider the plug-in put into the args. It needs the entity and the list
		// fields set before getData.
		ListDataProvider provider = (ListDataProvider) args.getListDataProvider();
		provider.setEntityId("pur_order");
		provider.setListFields("id, billno");
		Map<String, Object> shown = new HashMap<>();
		// Each row is packaged for the nextauditor column, and its formatted value is collected by
		// bill number.
		for (DynamicObject row : provider.getData(0, 20)) {
			PackageDataEvent e = new PackageDataEvent(new ColumnDesc("nextauditor"), row);
			plugin.packageData(e);
			shown.put(row.getString("billno"), e.getFormatValue());
		}
		// Nodes are joined by ';', each written as node/participants. Past three participants the
		// rest becomes '...', and a blank or null participant leaves only the node name.
		assertEquals("N1/a,b,c...;N2/e", shown.get("B1"));
		assertEquals("N1;N2/e", shown.get("B2"));
		assertEquals("N1", shown.get("B3"));

		// The click acts on the focused row, so B1 must be focused first.
		list.focusRow(b1.getPkValue());
		HyperLinkClickArgs click = new HyperLinkClickArgs(new HyperLinkClickEvent(list, "nextauditor"));
		plugin.billListHyperLinkClick(click);
		assertTrue(click.isCancel());
		// The last flowchart shown is expected to be for page1 and B1's pk.
		List<Object[]> charts = WorkflowServiceHelper.getViewedFlowcharts();
		assertArrayEquals(new Object[] { "page1", b1.getPkValue() }, charts.get(charts.size() - 1));
	}
}
