/*
 * Tests what RiskCtrlPlugin does after an operation whose OperateOption carries a JSON array of
 * risk ids under riskids, and optionally a JSON map under aiparams. The plugin opens a slide panel
 * through two client calls, always setting the form before showing it. Normally it opens the
 * display form and stores the ids both in the page cache and in the panel params. If the first id
 * is marked true in aiparams, it opens the analysis form for that single id instead.
 */
package kd.scm.common.plugin;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.mvc.form.FormDataModel;
import kd.bos.mvc.form.FormView;

public class RiskCtrlPluginTest {

	/** Runs an operation whose option carries the risk ids (and AI marks); returns the view. */
	private static FormView operate(String riskIds, String aiParams) {
		FormView view = new FormView(new FormShowParameter(), new FormDataModel("pur_order"));
		RiskCtrlPlugin plugin = new RiskCtrlPlugin();
		plugin.setView(view);
		OperateOption option = OperateOption.create();
		option.setVariableValue("riskids", riskIds);
		// aiparams is left unset, rather than set to null, when none is given.
		if (aiParams != null) {
			option.setVariableValue("aiparams", aiParams);
		}
		plugin.afterDoOperation(new AfterDoOperationEventArgs(new FormOperate(option)));
		return view;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> slide(FormView view) {
		// Each clientCalls entry holds the method name at index 1 and its argument at index 2, and
		// the form must be set before the panel is shown.
		assertEquals("setSlideBillFormId", view.clientCalls.get(0)[1]);
		assertEquals("showSlideBill", view.clientCalls.get(1)[1]);
		return (Map<String, Object>) view.clientCalls.get(0)[2];
	}

	@Test
	public void riskIdsOpenTheMonitorPanel() {
		FormView view = operate("[\"r1\",\"r2\"]", null);
		Map<String, Object> action = slide(view);
		assertEquals("pbd_monitor_res_display", action.get("formId"));
		assertEquals("[\"r1\",\"r2\"]", ((Map<?, ?>) action.get("params")).get("monitorResultIds"));
		assertEquals("[\"r1\",\"r2\"]", view.getPageCache().get("monitorResultIds"));
	}

	@Test
	public void firstRiskMarkedForAiOpensTheAnalysisPanel() {
		Map<String, Object> action = slide(operate("[\"r1\",\"r2\"]", "{\"r1\":\"true\"}"));
		assertEquals("pbd_monitor_res_analyse", action.get("formId"));
		assertEquals("r1", ((Map<?, ?>) action.get("params")).get("monitorresultid"));
		// Only the first id is checked, so marking r2 still opens the display form.
		assertEquals("pbd_monitor_res_display", slide(operate("[\"r1\",\"r2\"]", "{\"r2\":\"true\"}")).get("formId"));
		// With an empty id string nothing is sent to the client, even though r1 is marked.
		assertEquals(0, operate("", "{\"r1\":\"true\"}").clientCalls.size());
	}
}
