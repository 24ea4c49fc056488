/*
 * Pushes one source bill into a target bill type through the BOTP convert service, and traces
 * downstream bills by bill number. Both map-returning push methods select one source bill and
 * convert it. They write caller-supplied field values onto the first target object, save, and
 * report the result under the keys "succed", "billid" and "message". The void push can select
 * specific entry rows and builds no conversion report. It hands the converted objects to a
 * callback and throws on failure. Tracing first reads the source bill numbers, then queries each
 * target entity for the ids whose named field holds one of them.
 */
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.IRefrencedataProvider;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.ConvertServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.util.botpinterface.IHandleAfterPushBill;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 单据下推公共工具类
 */
@SdkDeprecated
public class BOTPUtil{
	
	/**
	 * Used only by the callback-based pushBill, to log warnings before it throws.
	 */
	private static Log log = LogFactory.getLog("BOTPUtil");
	
	/**
	 * botp下推单据
	 * @param sourceBill 源单实体
	 * @param targetBill 目标单实体
	 * @param sourceObj 源单对象
	 * @param defaultValue 默认值
	 * @return 结果集
	 */
	public static Map<String, Object> pushBill(String sourceBill, String targetBill, 
					DynamicObject sourceObj, Map<String, Object> defaultValue){
		
		// Defaults assume success. "billid" stays 0 unless the save succeeds, and the failure
		// branches overwrite "succed" and "message".
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("succed", true);
		resultMap.put("billid", 0);
		resultMap.put("message", "");
		
		PushArgs pushArgs = new PushArgs();
		pushArgs.setSourceEntityNumber(sourceBill);				//源单单据编码
		pushArgs.setTargetEntityNumber(targetBill);				//目标单据编码
		pushArgs.setBuildConvReport(true);						//是否构建转换报告
		List<ListSelectedRow> selectedRowList = new ArrayList<>();
		
		ListSelectedRow row = new ListSelectedRow();
		// No entry key is set, so the row selects the source bill by its primary key alone.
		row.setPrimaryKeyValue(sourceObj.getPkValue());
		selectedRowList.add(row);
		
		pushArgs.setSelectedRows(selectedRowList);

		ConvertOperationResult result = ConvertServiceHelper.push(pushArgs);

		MainEntityType mainType = EntityMetadataCache.getDataEntityType(targetBill);
		
		// Loads referenced base data into the converted objects so their reference fields are
		// filled before defaults are applied and the save runs.
		IRefrencedataProvider refDataProvider = new IRefrencedataProvider() {
	
				@Override
				public void fillReferenceData(Object[] dataEntitys, IDataEntityType dType) {
					BusinessDataServiceHelper.loadRefence(dataEntitys, dType);
				}
			};
		
		if (result.isSuccess()) {//转换成功
			
			// The target objects exist only in memory here; nothing is persisted until
			// saveOperate.
			List<DynamicObject> targetData = result.loadTargetDataObjects(
					refDataProvider, mainType);
			
			if(defaultValue !=null){
				for(Map.Entry<String, Object> map : defaultValue.entrySet()){
					// Defaults go only onto the first target object. Any further targets keep
					// their converted values, and an empty list makes get(0) throw.
					targetData.get(0).set(map.getKey(), map.getValue());
				}
			}
			
			// All target objects are saved in one call, with null passed as the save options.
			OperationResult saveResult = SaveServiceHelper.saveOperate(targetBill, targetData.toArray(new DynamicObject[0]), null);
			
			// Only the first target's id is reported, even when several targets were saved.
			if(saveResult.isSuccess()){
				//回写成功带回对象
				resultMap.put("billid", targetData.get(0).getLong("id"));
			}
			else{
				resultMap.put("succed", false);
				
				StringBuilder errMsg = new StringBuilder(); 
				// Each error or validation message is followed by a tab, so messages "A" and "B"
				// give "A\tB\t".
				for(int i = 0;i < saveResult.getAllErrorOrValidateInfo().size();i++){
					errMsg.append(saveResult.getAllErrorOrValidateInfo().get(i).getMessage()).append('\t');
				}
				
				// The StringBuilder itself is stored, so "message" holds a String on the other
				// paths but a StringBuilder here.
				resultMap.put("message", errMsg);
			}

		} else {//转换失败
			// A conversion failure leaves "billid" at 0 and carries the convert service's message.
			resultMap.put("succed", false);
			resultMap.put("message", result.getMessage());
		}
		
		return resultMap;
	}

	/**
	 * Unlike pushBill, pushAndSave persists the targets during conversion. They are then reloaded
	 * by id, given the defaults and saved a second time, and that second save runs even when
	 * defaultValue is null.
	 */
	public static Map<String, Object> pushBillSave(String sourceBill, String targetBill, 
			DynamicObject sourceObj, Map<String, Object> defaultValue){
		
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("succed", true);
		resultMap.put("billid", 0);
		resultMap.put("message", "");
		
		PushArgs pushArgs = new PushArgs();
		pushArgs.setSourceEntityNumber(sourceBill);				//源单单据编码
		pushArgs.setTargetEntityNumber(targetBill);				//目标单据编码
		pushArgs.setBuildConvReport(true);						//是否构建转换报告
		List<ListSelectedRow> selectedRowList = new ArrayList<>();
		
		ListSelectedRow row = new ListSelectedRow();
		row.setPrimaryKeyValue(sourceObj.getPkValue());
		selectedRowList.add(row);
		
		pushArgs.setSelectedRows(selectedRowList);

		ConvertOperationResult result = ConvertServiceHelper.pushAndSave(pushArgs);

		if (result.isSuccess()) {//转换成功
			
			// A blank target object is created only to obtain the DynamicObjectType needed by
			// load.
			DynamicObjectType dynamicObjectType = ORM.create().newDynamicObject(targetBill).getDynamicObjectType();
			DynamicObject[] targetData = BusinessDataServiceHelper.load(result.getTargetBillIds().toArray(), dynamicObjectType);
			
			if(defaultValue !=null){
				for(Map.Entry<String, Object> map : defaultValue.entrySet()){
					targetData[0].set(map.getKey(), map.getValue());
				}
			}
			
			OperationResult saveResult = SaveServiceHelper.saveOperate(targetBill, targetData, null);
			
			if(saveResult.isSuccess()){
				//回写成功带回对象
				resultMap.put("billid", targetData[0].getLong("id"));
			}
			else{
				resultMap.put("succed", false);
				
				StringBuilder errMsg = new StringBuilder(); 
				for(int i = 0;i < saveResult.getAllErrorOrValidateInfo().size();i++){
					errMsg.append(saveResult.getAllErrorOrValidateInfo().get(i).getMessage()).append('\t');
				}
				
				resultMap.put("message", errMsg);
			}

		} else {//转换失败
			resultMap.put("succed", false);
			resultMap.put("message", result.getMessage());
		}
		
		return resultMap;
	}
	
	/**
	 * 追踪下游单据id
	 * @param objects 待追踪的
	 * @param targetEntityOfPro <单据实体,单据实体字段名（基础资料是编码）>
	 */
	public static Map<String,HashSet<Long>> getTrackDownBill(Object[] objects,
			String srcEntity,Map<String,String> targetEntityOfPro){
		// A null filter adds no status condition to the per-entity queries.
		return BOTPUtil.getTrackDownBillByFilter(objects, srcEntity, targetEntityOfPro, null);
	}
	
	/**
	 * 追踪下游单据id
	 * @param objects 待追踪的
	 * @param targetEntityOfPro <单据实体,单据实体字段名（基础资料是编码）>
	 */
	public static Map<String,HashSet<Long>> getTrackDownBillByFilter(Object[] objects,
			String srcEntity,Map<String,String> targetEntityOfPro, QFilter statusFilter){
		// Entries with a blank entity key or field name are skipped, so those keys never appear in
		// the result.
		Map<String,HashSet<Long>> resultMap=new HashMap<>(targetEntityOfPro.size());
		List<String> inqueryBillNo=new ArrayList<>();
		// Source ids are turned into bill numbers, because downstream bills are matched on a field
		// holding the source bill number, not the source id.
		try(DataSet dataSet = QueryServiceHelper.queryDataSet(RequestContext.get().getTraceId(), srcEntity, "id,billno",
				new QFilter[] { new QFilter("id", "in", objects) }, "id");){
			while(dataSet.hasNext()){
				Row row = dataSet.next();
				inqueryBillNo.add(row.getString("billno"));
			}
		}
		for(Map.Entry<String, String> entry:targetEntityOfPro.entrySet()){
			String entityKey=entry.getKey();
			String pro=entry.getValue();
			if(entityKey.isEmpty()||pro.isEmpty()){
				continue;
			}
			QFilter filter=new QFilter(pro,"in",inqueryBillNo);
			if(null!=statusFilter){
				// The same status filter is ANDed onto every target entity's query, so its field
				// must exist on each of them.
				filter=filter.and(statusFilter);
			}
			try(DataSet dataSet = QueryServiceHelper.queryDataSet(RequestContext.get().getTraceId(), entityKey, "id",
					new QFilter[] {filter}, "id");){
				HashSet<Long> pkIds=new HashSet<>();
				while(dataSet.hasNext()){
					Row row = dataSet.next();
					pkIds.add(row.getLong("id"));
				}
				// A target entity with no matching bills still gets an entry, holding an empty
				// set.
				resultMap.put(entityKey, pkIds);
			}
			
		}
		return resultMap;
	}

	/**
	 * 下推单据，不构建转换报告
	 * @param srcEntityKey 下推单据标识
	 * @param targetEntityKey 被下推单据标识
	 * @param id 源单id
	 * @param handleAfterPushBill 对下推后单据进行处理，如保存、审批
	 */
	public static void pushBill(String srcEntityKey, String targetEntityKey, Object id, List<Object> entryIds, String targetEntryEntityKey, IHandleAfterPushBill handleAfterPushBill) {

		PushArgs pushArgs = new PushArgs();
		pushArgs.setSourceEntityNumber(srcEntityKey);// 源单单据编码
		pushArgs.setTargetEntityNumber(targetEntityKey);// 目标单据编码
		pushArgs.setBuildConvReport(false);// 是否构建转换报告
		List<ListSelectedRow> selectedRowList = new ArrayList<>(16);

		// With entry ids, one selected row is added per entry. All rows share the same header id
		// and use targetEntryEntityKey as their entry entity key.
		if (entryIds != null && !entryIds.isEmpty()) {
			for (Object entryId : entryIds) {
				// The id passes through String.valueOf before Long.valueOf, so Integer 5 becomes
				// 5L. A non-numeric id throws NumberFormatException.
				ListSelectedRow row = new ListSelectedRow(Long.valueOf(String.valueOf(id)));
				row.setEntryEntityKey(targetEntryEntityKey);
				row.setEntryPrimaryKeyValue(entryId);
				selectedRowList.add(row);
			}
		} else {
			ListSelectedRow row = new ListSelectedRow(Long.valueOf(String.valueOf(id)));
			selectedRowList.add(row);
		}

		pushArgs.setSelectedRows(selectedRowList);

		ConvertOperationResult result;
		// Any exception from push is logged, then rethrown as a KDException with a localized
		// message and the original message as its argument.
		try {
			result = ConvertServiceHelper.push(pushArgs);
		} catch (Exception e) {
			BOTPUtil.log.warn(srcEntityKey + "下推" + targetEntityKey + "失败原因：" + e.getMessage());
			throw new KDException(
					new ErrorCode("push error", ResManager.loadKDString("下推发生了错误，请联系管理员。", "BOTPUtil_0", "scm-common", new Object[0])),
					new Object[] { e.getMessage() });
		}

		MainEntityType mainType = EntityMetadataCache.getDataEntityType(targetEntityKey);

		if (result.isSuccess()) {// 转换成功
			List<DynamicObject> targetData = result.loadTargetDataObjects(BusinessDataServiceHelper::loadRefence, mainType);
			// The handler receives unsaved objects; saving or further operations are left to it.
			handleAfterPushBill.process(targetData);
		} else {// 转换失败
			// The log line records the message, both entity keys, the id, the entry ids and the
			// bill reports before the business exception is thrown.
			BOTPUtil.log.warn("@@下推发生了异常，异常原因：" + result.getMessage() + srcEntityKey + "-" + targetEntityKey + "-" + id + "-" + entryIds + "-" + result.getBillReports());
			throw new KDBizException(
					new ErrorCode("push error", ResManager.loadKDString("下推发生了错误，请联系管理员。", "BOTPUtil_0", "scm-common", new Object[0])),
					new Object[] { result.getMessage() });
		}
	}
}
