/*
 * Sends request maps either to K3Cloud or through a configured integration link. The two shorter
 * doExec overloads check a static registry of method handlers and otherwise fall through to the
 * five-argument one. That overload wraps the map with actionName and logs the input. It then sends
 * through K3CloudUtil when the connector parameter has no number, or through HttpJointSystemHelper
 * with the isc_database_link record of that number. Methods on a gated list return "success"
 * without sending when the ISCK3Cloud update parameter is "Y". Send failures are recorded and
 * rethrown as KDBizException.
 */
package kd.scm.common.isc.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.eip.config.EipConfigration;
import kd.scm.common.k3cloud.util.K3CloudUtil;
import kd.scm.common.store.SRMStoreExceptionTraceHelper;
import kd.scm.common.systemjoint.HttpJointSystemHelper;
import kd.scm.common.util.DataTransterLogUtil;
import kd.scm.common.util.ExceptionUtil;

public class IerpIscK3CloudSend implements IIscSend {

	private static Log log = LogFactory.getLog(IerpIscEasSend.class);
	/**
	 * Filled once in the static block: apiMap maps a method name to its dedicated handler, and
	 * iscUnDoMethod lists the methods controlled by the ISCK3Cloud switch.
	 */
	private static final Map<String, Object> apiMap = new HashMap<>(64);
	private static final List<String> iscUnDoMethod = new ArrayList<>();
	
	static {
        apiMap.put("doIerp2Supplier",new SupplierIscToIerp());
        iscUnDoMethod.add("doIerp2Supplier");
        iscUnDoMethod.add("doIerpOperateSupplier");
    }

	@Override
	public String doExec(Map<String, Object> map, String method, Object obj) {
		// The switch is queried on every call, even for methods that are not on the gated list.
		DynamicObject isIsc = QueryServiceHelper.queryOne("pur_updateparamconfig", "id,paramvalue,paramkey",
                new QFilter[]{new QFilter("paramkey", "=",
                        "ISCK3Cloud")});
		if(iscUnDoMethod.contains(method) ) {//需要参数开关判断的方法名在这里
			// For example, "doIerpOperateSupplier" with paramvalue "Y" returns "success" at once.
			// With the switch off, that method has no registry entry and falls through to the
			// generic send.
			if (Objects.nonNull(isIsc) && "Y".equals(isIsc.getString("paramvalue"))) {
                return "success";
			}
		}
		if (apiMap.containsKey(method)) {
            IerpIscK3CloudSend service = (IerpIscK3CloudSend)apiMap.get(method);
            return service.doExec(map, method, obj);
        }

        // The default key is "data", so the request becomes {"actionName": method, "data": map}.
        return doExec(map, method,"","data", obj);
	}

	@Override
	public String doExec(Map<String, Object> map, String method, String facade, Object obj) {
		if (apiMap.containsKey(method)) {
            IerpIscK3CloudSend service = (IerpIscK3CloudSend)apiMap.get(method);
            return service.doExec(map, method, obj);
        }
        return doExec(map, method,facade,"data", obj);
	}

	@Override
	public String doExec(Map<String, Object> map, String method, String facade, String paramMapkey, Object obj) {
		Object data = "";
		DynamicObject dataLog = null;
		// The registry is checked again so that callers who enter this overload directly are still
		// routed to a registered handler.
		if (apiMap.containsKey(method)) {
            IerpIscK3CloudSend service = (IerpIscK3CloudSend)apiMap.get(method);
            return service.doExec(map, method, obj);
        }
		try {
			Map<String, Object> customRequestMap = new HashMap<>(16);
			customRequestMap.put("actionName", method);
			customRequestMap.put(paramMapkey, map);
			// The input log is written before sending, so a failed send still leaves an input
			// record; the output log at the end is reached only on success.
			dataLog = DataTransterLogUtil.logInputData(EipConfigration.getAPICONFIGID(), method, method, customRequestMap);

			Object numberValue = ((Map) obj).get("number");
			// A null or empty number selects the K3CloudUtil path; any other value is looked up as
			// a link number.
			String number = numberValue == null ? null : String.valueOf(numberValue);
			if (number == null || number.isEmpty()) {
				// 发起集成云请求
				data = String.valueOf(K3CloudUtil.sendRequest(customRequestMap));
			} else {
				log.info("集成云连接器number={}", number);
				DynamicObject iscLinkData = BusinessDataServiceHelper.loadSingleFromCache("isc_database_link",
						new QFilter[]{new QFilter("number", "=", number)});
				// A missing link record throws inside the try, so the catch below records it and
				// wraps it as a KDBizException.
				if (iscLinkData == null) {
					throw new KDException(new ErrorCode("",
							ResManager.loadKDString("无有效集成云连接器数据，无法执行集成云请求。", "IerpIscK3CloudSend_0",
									"scm-common", new Object[0])), new Object[0]);
				}
				// 发起自定义请求
				data = HttpJointSystemHelper.sendCustomRequest(customRequestMap, iscLinkData);
			}
		}catch (Exception e){
			//保存异常信息。
			SRMStoreExceptionTraceHelper.saveExceptionData(e);
			// The full stack trace text becomes the message of the business exception.
			throw new KDBizException(ExceptionUtil.getStackTrace(e));
		}
		DataTransterLogUtil.logOutputData(dataLog, data);
		// Whichever sender answered, its result is turned into a String for the caller.
		return String.valueOf(data);
	}
}
