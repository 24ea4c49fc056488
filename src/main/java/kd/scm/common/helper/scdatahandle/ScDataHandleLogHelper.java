/*
 * Writes collaborative data-handling log records and updates the failure records they point to.
 * saveinfo opens a new transaction. If a failure id is set, it loads that pbd_scdatahandlefail
 * record, updates its state, increments its retry count, copies its stored fields back into the
 * log info and saves it. It then calls saveInfoScDataLog, which builds one pbd_scdatahandlelog
 * object and inserts it through LogORM in its own new transaction. fireInfoScDataLog hands the
 * info to a shared ScDataHandleLog, which sends fail logs to a queue and passes all other logs
 * back to saveinfo. Both save paths log errors instead of rethrowing them.
 */
package kd.scm.common.helper.scdatahandle;

import java.util.ArrayList;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.logorm.LogORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.helper.scdatahandle.entity.ScDataHandleConstant;
import kd.scm.common.helper.scdatahandle.entity.ScDataHandleLogInfo;
import kd.scm.common.helper.scdatahandle.log.ScDataHandleLog;
import kd.scm.common.util.ExceptionUtil;

/**
 * 协同数据处理日志  帮助类
 *
 */
public final class ScDataHandleLogHelper {

	private static Log logger = LogFactory.getLog(ScDataHandleLogHelper.class);
	/**
	 * One instance serves every caller; ScDataHandleLog as shown has no fields, so sharing it
	 * carries no per-call state.
	 */
	private static ScDataHandleLog scDataHandleLog = new ScDataHandleLog();

	public static void fireInfoScDataLog(ScDataHandleLogInfo scDataHandleLogInfo){
		// A "faillog" type is published to a queue; any other type, null included, comes straight
		// back into saveinfo.
		scDataHandleLog.info(scDataHandleLogInfo);
	}

	/**
	 * 更新失败数据的状态和重试次数，并保存日志信息。
	 *
	 * @param scDataHandleLogInfo
	 */
	public static void saveinfo(ScDataHandleLogInfo scDataHandleLogInfo) {
		// requiresNew commits the failure update apart from any caller transaction, and the catch
		// below takes every Throwable, so callers never see a failure here.
		try (TXHandle txHandle = TX.requiresNew()) {
			// 有失败数据标识时，更新失败数据
			String failDataHandle = scDataHandleLogInfo.getFailDataHandle();
			if (failDataHandle != null && !failDataHandle.trim().isEmpty()) {
				DynamicObject[] scFailLogs;
				// Loads by a single id; when nothing matches, the array is empty and the loop is
				// skipped.
				scFailLogs = BusinessDataServiceHelper.load(new Object[]{failDataHandle}, EntityMetadataCache.getDataEntityType("pbd_scdatahandlefail"));
				for(DynamicObject failData: scFailLogs){
					failData.set(ScDataHandleConstant.SC_STATE, scDataHandleLogInfo.getState());
					// The retry field counts attempts, so a stored 2 becomes 3.
					failData.set(ScDataHandleConstant.SC_RETRY,failData.getInt(ScDataHandleConstant.SC_RETRY) + 1);
					//用失败数据的参数回填日志信息
					scDataHandleLogInfo.setLogType(failData.getString(ScDataHandleConstant.SC_LOG_TYPE));
					scDataHandleLogInfo.setFailDataHandle(failData.getString("id"));
					scDataHandleLogInfo.setEntityDesc(failData.getString(ScDataHandleConstant.SC_ENTITY_DESC));
					scDataHandleLogInfo.setOperateDesc(failData.getString(ScDataHandleConstant.SC_OPERATE_DESC));
					scDataHandleLogInfo.setConfig(failData.getString(ScDataHandleConstant.SC_CONFIG));
					scDataHandleLogInfo.setConfigTag(failData.getString(ScDataHandleConstant.SC_CONFIG_TAG));
					scDataHandleLogInfo.setParams(failData.getString(ScDataHandleConstant.SC_PARAMS));
					scDataHandleLogInfo.setParamsTag(failData.getString(ScDataHandleConstant.SC_PARAMS_TAG));
				}
				SaveServiceHelper.save(scFailLogs);
			}
			//记录日志
			saveInfoScDataLog(scDataHandleLogInfo);
		} catch (Throwable e) {
			logger.error(ExceptionUtil.getStackTrace(e));
		}
	}

	 /**
	 * 保存日志信息
	 * @param scDataHandleLogInfo
	 */
	public static void saveInfoScDataLog(ScDataHandleLogInfo scDataHandleLogInfo){

		logger.info("FailLogData" + scDataHandleLogInfo.toString());

		// A second requiresNew transaction, so the log insert commits independently of the
		// failure-record save in saveinfo.
		try (TXHandle txHandle = TX.requiresNew()){

			DynamicObject logData = BusinessDataServiceHelper.newDynamicObject("pbd_scdatahandlelog");
			logger.info("logData" + scDataHandleLogInfo.toString());
			logData.set(ScDataHandleConstant.SC_USER_NAME,scDataHandleLogInfo.getUserName());
			logData.set("opname",scDataHandleLogInfo.getOperateDesc());
			// Plain string concatenation, so a null entity description produces a "null" prefix
			// before the operation text.
			logData.set(ScDataHandleConstant.SC_OP_DESC, scDataHandleLogInfo.getEntityDesc() + scDataHandleLogInfo.getOperateDesc());
			logData.set("opdate",scDataHandleLogInfo.getCreateTime());
			logData.set("datahandlefailid",scDataHandleLogInfo.getFailDataHandle());
			logData.set(ScDataHandleConstant.SC_DATA_HANDLE,scDataHandleLogInfo.getScDataHandle());
			//失败的日志信息不存入单据参数
			if( "successlog".equals(scDataHandleLogInfo.getLogType())){
				logData.set(ScDataHandleConstant.SC_CONFIG,scDataHandleLogInfo.getConfig());
				logData.set(ScDataHandleConstant.SC_CONFIG_TAG,scDataHandleLogInfo.getConfigTag());
				logData.set(ScDataHandleConstant.SC_PARAMS,scDataHandleLogInfo.getParams());
				logData.set(ScDataHandleConstant.SC_PARAMS_TAG,scDataHandleLogInfo.getParamsTag());
			}

			logData.set(ScDataHandleConstant.SC_LOG_APP_ID, scDataHandleLogInfo.getLogAppId());
			logData.set("logdim", scDataHandleLogInfo.getLogDim());
			logData.set(ScDataHandleConstant.SC_TRACE_ID, scDataHandleLogInfo.getTraceId());
			logData.set(ScDataHandleConstant.SC_RESULT,scDataHandleLogInfo.getResult());
			logData.set(ScDataHandleConstant.SC_RESULT_TAG,scDataHandleLogInfo.getResultTag());
			// The record goes through LogORM as a one-element list rather than through
			// SaveServiceHelper.
			LogORM logORM = LogORM.create();
			ArrayList<DynamicObject> arrayList = new ArrayList<>(1);
			arrayList.add(logData);
			logORM.insert(arrayList);
		} catch (Exception e) {
			// Insert failures are only logged at warn level; the finally block logs the end
			// message either way.
			logger.warn(e.getMessage() + ExceptionUtil.getStackTrace(e));
		} finally {
			logger.info("记录协同数据处理日志队列执行数据结束");
		}
	}

}
