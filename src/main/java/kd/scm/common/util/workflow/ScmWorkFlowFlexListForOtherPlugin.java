/*
 * List plugin that fills a "nextauditor" column with each row's current workflow nodes and
 * participants, and opens the workflow flowchart when that column's link is clicked.
 * beforeCreateListDataProvider installs a provider whose getData collects the page's primary keys
 * and calls getNextAuditors, which rebuilds auditorsMap from workflow status. packageData then
 * reads auditorsMap to format each cell, so it relies on getData having run for the same page
 * first.
 */
package kd.scm.common.util.workflow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.bos.workflow.api.BizProcessStatus;

/**
 * 工作流业务单据列表插件
 */
public class ScmWorkFlowFlexListForOtherPlugin extends AbstractListPlugin{
    private static Log log = LogFactory.getLog(ScmWorkFlowFlexListForOtherPlugin.class);

    /**
     * Keyed by the primary key as a string. It is replaced as a whole on each page load rather
     * than cleared. While it is empty, packageData leaves the column's default value in place.
     */
    private Map<String, String> auditorsMap = new HashMap<String, String>(0);

    @Override
    public void filterColumnSetFilter(final SetFilterEvent args) {
        super.filterColumnSetFilter(args);
    }

    @Override
    public void billListHyperLinkClick(final HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        HyperLinkClickEvent linkClick = args.getHyperLinkClickEvent();
        BillList billList = (BillList)linkClick.getSource();
        ListSelectedRow selectedRow = billList.getCurrentSelectedRowInfo();
        // With no current row, the method returns without cancelling, so the default link handling
        // proceeds.
        if(selectedRow == null) return;

        if("nextauditor".equals(linkClick.getFieldName())){
            // Cancels the default hyperlink action so that only the flowchart opens.
            args.setCancel(true);
            ListShowParameter listShow = (ListShowParameter)getView().getFormShowParameter();
            String pageId = listShow.getPageId();
            WorkflowServiceHelper.viewFlowchart(pageId, selectedRow.getPrimaryKeyValue());
        }
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        args.setListDataProvider(new ListDataProvider(){
            @Override
            public DynamicObjectCollection getData(int start, int limit){
                // Times the page load plus the workflow lookup and logs the elapsed milliseconds
                // at info level.
                long t1=System.currentTimeMillis();
                DynamicObjectCollection collection=  super.getData(start, limit);
                List<String> pkIds = new ArrayList<>();
                // Keys are converted with String.valueOf, which matches the toString lookup in
                // packageData and the String[] that getBizProcessStatus takes.
                collection.forEach(v-> pkIds.add(String.valueOf(v.getPkValue())));
                // An empty page skips the workflow call, so auditorsMap keeps the values from the
                // previous load.
                if(!pkIds.isEmpty()){
                    getNextAuditors(pkIds);
                }
                long t3=System.currentTimeMillis();
                log.info("审核人数据加载B 用时： "+ (t3-t1)+ "ms");
                return collection;
            }
        });
    }

    @Override
    public void packageData(PackageDataEvent e){
        super.packageData(e);
        if (e.getSource() instanceof ColumnDesc) {
            ColumnDesc columnDesc = (ColumnDesc) e.getSource();
            if ("nextauditor".equals(columnDesc.getKey())){
                if(auditorsMap != null && auditorsMap.size()>0){
                    // A row whose key is missing from the map gets a null format value.
                    String auditor = auditorsMap.get(e.getRowData().getPkValue().toString());
                    e.setFormatValue(auditor);
                }
            }
        }
    }

    private void getNextAuditors(List<String> pkIds){
        auditorsMap = new HashMap<String, String>(pkIds.size());
        String[] ids = new String[pkIds.size()];
        pkIds.toArray(ids);
        // Keys without a workflow status get no entry in auditorsMap.
        Map<String, List<BizProcessStatus>> allPro = WorkflowServiceHelper.getBizProcessStatus(ids);
        for (Map.Entry<String, List<BizProcessStatus>> entry : allPro.entrySet()) {
            List<BizProcessStatus> node = entry.getValue();
            // Builds "node/participants;" for each status ("node;" when it has no participant). For
            // example, N1 with "a,b,c,d" and N2 with "e" gives "N1/a,b,c...;N2/e" after the final
            // character is trimmed.
            String nodeName = "";
            StringBuilder msg = new StringBuilder();
            // The try wraps the whole node loop. If an exception occurs, it is logged, and the
            // text built up to that point is still trimmed and stored.
            try{
                for (BizProcessStatus status : node) {
                    StringBuilder participantName = new StringBuilder();
                    nodeName = status.getCurrentNodeName();
                    msg.append(nodeName);
                    String auditor = status.getParticipantName();
                    status.getProcessStatus();// Map<String, String>
                    // A null or blank participant produces "node;" with no slash.
                    if (auditor == null || "".equals(auditor.trim())) {
                        msg.append(";");
                        continue;
                    }
                    String[] split = auditor.split(",");
                    if (split.length > 3) {
                        // 审批人超过3个时只显示前3个
                        for (int i = 0; i < 3; i++) {
                            participantName.append(",");
                            participantName.append(split[i]);
                        }
                        participantName.append("...");
                    } else {
                        participantName.append(",");
                        participantName.append(auditor);
                    }
                    msg.append('/');
                    // replaceFirst removes only the leading comma added before the first name,
                    // turning ",a,b,c..." into "a,b,c...".
                    msg.append(participantName.toString().replaceFirst(",", ""));
                    msg.append(";");
                }
            }catch (Exception e){
                log.info("ScmWorkFlowFlexListForOtherPlugin>>>获取审批人出现异常: "+ e.getMessage());
            }
            String msgStr = "";
            if(msg.length() >0 ){
                // Removes the trailing ";". A key with no statuses stores an empty string.
                msgStr = msg.substring(0,  msg.length()-1);
            }
            auditorsMap.put(entry.getKey(), msgStr);
        }
    }

}
