/*
 * Writes one pbd_apilog record for each external call, in two steps. logInputData creates and
 * saves the record and returns it. The caller keeps that same object and passes it to
 * logOutputData after the call, so the response is saved onto the same record.
 */
package kd.scm.common.util;

import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.constant.PbdMetaDataConstant;

/**
 * 其他系统接口传输日志（pbd_apilog）：调用前记录请求，调用后记录返回
 */
public class DataTransterLogUtil {

	/**
	 * 记录请求数据
	 *
	 * @param apiConfigId 接口配置ID
	 * @param interfaceId 接口ID
	 * @param name 接口名称
	 * @param data 请求数据（Map 或字符串）
	 * @return 日志数据
	 */
	public static DynamicObject logInputData(Object apiConfigId, String interfaceId, String name, Object data) {
		DynamicObject log = BusinessDataServiceHelper.newDynamicObject(PbdMetaDataConstant.PBD_APILOG);
		log.set("apiconfig", apiConfigId);
		log.set("interfaceid", interfaceId);
		log.set("name", name);
		log.set("inputdata", toText(data));
		log.set("createtime", TimeServiceHelper.now());
		SaveServiceHelper.save(new DynamicObject[] { log });
		// The caller must keep this saved object, because logOutputData updates it rather than
		// looking the record up again.
		return log;
	}

	/**
	 * 记录返回数据，日志为空时不记录
	 */
	public static void logOutputData(DynamicObject log, Object data) {
		// This guard makes the output step a no-op when no input record exists.
		if (log == null) {
			return;
		}
		log.set("outputdata", toText(data));
		SaveServiceHelper.save(new DynamicObject[] { log });
	}

	private static String toText(Object data) {
		// Maps become JSON text. Every other value goes through String.valueOf, so null is stored
		// as the text "null" and other objects as their toString output.
		return data instanceof Map ? JSON.toJSONString(data) : String.valueOf(data);
	}
}
