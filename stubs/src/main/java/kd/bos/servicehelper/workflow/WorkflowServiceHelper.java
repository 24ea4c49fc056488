// Stand-in for the platform's WorkflowServiceHelper: process status read from the stored pending tasks ("wf_task": businesskey, nodename, participantname, state), flow charts asked for kept.
package kd.bos.servicehelper.workflow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.api.BizProcessStatus;

public class WorkflowServiceHelper {
	private static final List<Object[]> FLOWCHARTS = new ArrayList<>();

	/** For each business key with pending tasks, one status per task node, in stored order. */
	public static Map<String, List<BizProcessStatus>> getBizProcessStatus(String[] businessKeys) {
		Map<String, List<BizProcessStatus>> result = new LinkedHashMap<>();
		QFilter filter = new QFilter("businesskey", "in", Arrays.asList(businessKeys));
		for (DynamicObject task : ORM.select("wf_task", new QFilter[] { filter }, null, -1)) {
			BizProcessStatus status = new BizProcessStatus();
			status.setCurrentNodeName(task.getString("nodename"));
			status.setParticipantName(task.getString("participantname"));
			status.setProcessStatus(Collections.singletonMap(task.getString("nodename"), task.getString("state")));
			result.computeIfAbsent(task.getString("businesskey"), k -> new ArrayList<>()).add(status);
		}
		return result;
	}

	/** Shows the flow chart of a bill's process on a page. */
	public static synchronized void viewFlowchart(String pageId, Object businessKey) {
		// Nothing is shown in this stub; the request is only recorded for getViewedFlowcharts,
		// whereas the platform opens the chart on the page.
		FLOWCHARTS.add(new Object[] { pageId, businessKey });
	}

	/** The flow charts asked for, as {pageId, businessKey}. */
	public static synchronized List<Object[]> getViewedFlowcharts() {
		return new ArrayList<>(FLOWCHARTS);
	}
}
