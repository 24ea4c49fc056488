/*
 * Static helpers that open cost quotation and cost comparison forms from a calling view, and that
 * filter cost models or delete cost quote bill records. The form openers pass their inputs only as
 * custom params, and the quotation form also takes the caller's app id. Both record paths work on
 * the pbd_costquobill entity, keyed either by quote bill id or by quote line id.
 */
package kd.scm.common.costmodel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

public class CostModelUtils {

	
	/**
     * 展示成本报价单渲染页面
     * @param view
     * @param selectValues
     * @param costmodelid
     * @param isOnlyView
     * @param closeCallback
     */
    public static void showSupCostQuotationForm(IFormView view ,List<CostQuoteBillInfo> selectValues,String costmodelid,boolean isOnlyView,CloseCallBack closeCallback) { 
    	
    	// Defaults showSupplier to false.
    	showSupCostQuotationForm(view ,selectValues,costmodelid,isOnlyView,false,closeCallback) ;
    }
    
    /**
     * 展示成本报价单渲染页面（带参数供应商是否显示）
     * @param view
     * @param selectValues
     * @param costmodelid
     * @param isOnlyView
     * @param showSupplier
     * @param closeCallback
     */
    public static void showSupCostQuotationForm(IFormView view ,List<CostQuoteBillInfo> selectValues,String costmodelid,boolean isOnlyView ,boolean showSupplier,CloseCallBack closeCallback) { 
    	FormShowParameter parameter = new FormShowParameter(); 
    	parameter.setFormId("pbd_supcostquotation"); 
    	// Only the first selected element supplies billid and billtype; with a null or empty list
    	// those params are not set, though selectvalues is still passed as given.
    	if ((selectValues != null) && (selectValues.size() > 0)) {//供应商成本报价
    		CostQuoteBillInfo info = selectValues.get(0); 
    		parameter.setCustomParam("billid", info.getBillid()); 
    		parameter.setCustomParam("billtype", info.getSrcbilltype()); 
      }
      parameter.setCustomParam("selectvalues", selectValues);
      parameter.setCustomParam("costmodelid", costmodelid);
      parameter.setCustomParam("showSupplier", showSupplier);
      parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
      parameter.setCloseCallBack(closeCallback);
      parameter.setCustomParam("isonlyview", Boolean.valueOf(isOnlyView));
    

      // The new form takes the caller's app id, so it opens within the same application.
      String appid = view.getFormShowParameter().getAppId();
      parameter.setAppId(appid);

      view.showForm(parameter);
    }
    
    /**
     * 取查询成本模型的过滤条件
     * materialid 物料ID
     * groupid 物料组ID
     * */
    public static QFilter getCostModelFilter(Long materialid,Long groupid)
    {
    	//通用类型成本模型
    	QFilter allTypefilter = new QFilter("filtertype", QCP.equals, "3");
	    
    	//只取最新的
    	QFilter filter = new QFilter("islatest",QCP.equals,true);
    	// The base condition is the latest version of the general type (filtertype "3").
    	filter.and(allTypefilter);
	    //指定物料
	    if(materialid !=null && materialid !=0)
	    {
	    	// Reached only for a non-null, non-zero material id; the null test runs first, so
	    	// unboxing for the zero comparison never sees null.
	    	QFilter mfilter = new QFilter("material.fbasedataid",QCP.equals,materialid);
			// Filter type 2 is paired with the material match, as type 1 is with the group match
			// below.
			QFilter mTypefilter = new QFilter("filtertype", QCP.equals, "2");
			filter.and(allTypefilter.or(mfilter.and(mTypefilter)));
	    
	    }
	    //指定物料组
	    if(groupid !=null && groupid !=0)
	    {
	    	// Same guard as for materials: a null or zero group id adds no group condition, so
	    	// getCostModelFilter(null, 0L) returns the base filter alone.
	    	QFilter gfilter = new QFilter("materialgroup.fbasedataid",QCP.equals,groupid);
			QFilter gTypefilter = new QFilter("filtertype", QCP.equals, "1");
			filter.and(allTypefilter.or(gfilter.and(gTypefilter)));
	    }
	    return filter;
    }
    
    /**
     * 根据报价单ID删除对应的成本结构报价
     * @param quobillids
     */
    public static void deleteCostbQuoteBills(List<Object> quobillids){
    	// An empty list skips the delete; the list itself must not be null, since size() is called
    	// on it.
    	if(quobillids.size()>0)
  	  {
  		 QFilter filter = new QFilter("quobillid",QCP.in,quobillids);
  		 DeleteServiceHelper.delete("pbd_costquobill",new QFilter[]{filter});
  	  }
    }
    
    /**
     * 展示报价成本对比
     * @param view
     * @param quobillentryid 报价单行ID
     */
    public static void showcostlist(IFormView view,String quobillentryid) {
        FormShowParameter parameter;
        //读取报价行对应的成本结构报价单内码costbillids
        //1、先判断是否存在成本结构报价单
        //2、其次判断取出的报价单们只属于一个成本模型
         
        QFilter idfilter = new QFilter("quobillentryid","=",quobillentryid);
        // Fetches only the id and cost model id of each bill tied to the quote line.
        DynamicObjectCollection cols = QueryServiceHelper.query("pbd_costquobill","id,costmodel.id",new QFilter[]{idfilter});//BOSORM形式查询数据库
        // No bills for the line shows a message and opens nothing.
        if(cols.size()==0){
      	  view.showMessage(ResManager.loadKDString("所选择的数据没有找到成本结构报价，请重新选择。", "CostModelUtils_0", "scm-common", new Object[0]));
            return;
        }
       
       
        List<Long> costbillids = new ArrayList<>();
        Set set = new HashSet(64);
        cols.forEach(entry->{
             costbillids.add(entry.getLong("id"));
             Long curCostmodelid = entry.getLong("costmodel.id");
             // A zero cost model id means the bill has none, so it is not counted.
             if(curCostmodelid!=0)
             {
                 set.add(curCostmodelid);
             }
        });
      //取-只可能单个值
        if(set.size()==0){
            view.showMessage(ResManager.loadKDString("所选择的数据没有找到成本结构报价，请重新选择。", "CostModelUtils_0", "scm-common", new Object[0]));
              return;
          }
      
        parameter = new FormShowParameter();
        parameter.setFormId("pbd_costbillcompare"); 
        // All bill ids are passed, including bills that had no cost model.
        parameter.setCustomParam("costquobills",costbillids);
        // The set is expected to hold a single model id; iterator().next() takes whichever entry
        // the set yields first.
        parameter.setCustomParam("costmodelid", set.iterator().next().toString());
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        view.showForm(parameter);
    }
	
	
	
}
