/*
 * Saves an exception's class, message, stack trace and current time as one record. Runtime
 * failures while saving are caught and logged, so the caller's own error handling carries on
 * undisturbed.
 */
package kd.scm.common.store;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.util.ExceptionUtil;

/**
 * 异常追踪：保存异常信息（srm_exceptiontrace），本身不抛出异常
 */
public class SRMStoreExceptionTraceHelper {

	private static final Log log = LogFactory.getLog(SRMStoreExceptionTraceHelper.class);

	public static void saveExceptionData(Exception e) {
		try {
			DynamicObject trace = BusinessDataServiceHelper.newDynamicObject("srm_exceptiontrace");
			trace.set("exceptiontype", e.getClass().getName());
			trace.set("message", e.getMessage());
			trace.set("stacktrace", ExceptionUtil.getStackTrace(e));
			trace.set("createtime", TimeServiceHelper.now());
			SaveServiceHelper.save(new DynamicObject[] { trace });
		} catch (RuntimeException saveError) {
			log.error("save exception trace failed", saveError);
		}
	}
}
