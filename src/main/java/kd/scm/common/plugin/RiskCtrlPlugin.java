/*
 * Watches form operations and, after one whose option carries "riskids", slides a risk panel in
 * from the right. If "aiparams" marks the first risk id with the string "true", an AI analysis
 * form is shown for that single id. Otherwise a display form gets the whole id list. Both panels
 * are opened through client actions and also leave their parameters in client local storage.
 */
package kd.scm.common.plugin;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 风险
 *
 *
 */
public class RiskCtrlPlugin extends AbstractFormPlugin {

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs e) {
        FormOperate operate = (FormOperate) e.getSource();
        // Operations that did not set "riskids" in their option produce no panel.
        if (operate.getOption().containsVariable("riskids")) {
            Object ids = operate.getOption().getVariableValue("riskids");
            Object aiparamsObj = operate.getOption().getVariableValue("aiparams");

            // An empty id value shows nothing.
            if (!ObjectUtils.isEmpty(ids)) {
                showRiskTopTips(ids.toString(),aiparamsObj);
            }
        }
    }

    private void showRiskTopTips(String idsJson,Object aiparamsObj) {
        boolean isai = false;
        String monitorResultId = null;

        // aiparams can arrive as the literal string "null", which is treated the same as no value.
        if (!ObjectUtils.isEmpty(aiparamsObj) && !"null".equals(aiparamsObj)) {
            // riskids is read as a JSON list and aiparams as a JSON map keyed by id. Only the
            // first id is looked up. For example, ["a","b"] with {"a":"true"} opens the AI view
            // for "a", while {"a":"false"} falls back to the list view for both ids.
            List<Object> ids = SerializationUtils.fromJsonString(String.valueOf(idsJson),List.class);
            Map idsMap = SerializationUtils.fromJsonString(aiparamsObj.toString(),Map.class);
            if(idsMap.get(ids.get(0))!= null && "true".equals(idsMap.get(ids.get(0)))) {
                monitorResultId =ids.get(0).toString();
                isai = true;
            }
        }
        if (isai) {
            showRiskAIView(monitorResultId);
        } else {
            showRiskView(idsJson);
        }
    }


    /**
     * Opens the AI analysis form for one monitor result.
     */
    private void showRiskAIView(String monitorResultId) {
        // 风险分析
        IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
        Map<String, Object> actionParam = new HashMap<String, Object>(8);
        actionParam.put("formId", "pbd_monitor_res_analyse");
        Map<String, Object> params = new HashMap<>();

        params.put("monitorresultid",monitorResultId);
        actionParam.put("params", params);
        actionParam.put("visualStyle", "newDesign");
        actionParam.put("direction", "right");
        Map<String, Object> offset = new HashMap<>();
        offset.put("top", 82);
        actionParam.put("offsetInAllDC", offset);
        Map<String, Object> borderRadius = new HashMap<>();
        borderRadius.put("borderRadius", "2px");
        borderRadius.put("boxShadow", "0px 9px 24px 6px rgb(0 0 0 / 10%)");
        borderRadius.put("height", "calc(100% - 82px)");
        actionParam.put("style",borderRadius);

        // Both actions receive the same parameter map: the first sets which form the slide panel
        // holds, the second shows it. The panel sits 82 px below the top with a height of
        // calc(100% - 82px), so it fills the space beneath.
        proxy.addAction("setSlideBillFormId",actionParam);
        proxy.addAction("showSlideBill", actionParam);
        proxy.setClientLocalStorage("aiparams", SerializationUtils.toJsonString(params));
    }

    /**
     * Opens the display form for every id in the JSON list. The list is also kept in the page
     * cache and in client local storage under "monitorResultIds".
     */
    private void showRiskView(String idsJson) {
        this.getView().getPageCache().put("monitorResultIds",idsJson);
        IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
        Map<String, Object> actionParam = new HashMap<String, Object>(8);
        actionParam.put("formId", "pbd_monitor_res_display");
        Map<String, Object> params = new HashMap<>();
        params.put("monitorResultIds", idsJson);
        actionParam.put("params", params);
        actionParam.put("visualStyle", "newDesign");
        actionParam.put("direction", "right");
        Map<String, Object> offset = new HashMap<>();
        offset.put("top", 82);
        actionParam.put("offsetInAllDC", offset);
        Map<String, Object> borderRadius = new HashMap<>();
        borderRadius.put("borderRadius", "2px");
        borderRadius.put("boxShadow", "0px 9px 24px 6px rgb(0 0 0 / 10%)");
        borderRadius.put("height", "calc(100% - 82px)");
        actionParam.put("style",borderRadius);
        proxy.addAction("setSlideBillFormId",actionParam);
        proxy.addAction("showSlideBill", actionParam);
        proxy.setClientLocalStorage("monitorResultIds", idsJson);

    }
}
