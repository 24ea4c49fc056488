/*
 * Wraps the map under a key next to actionName and logs the request. It then loads the link record
 * named by linkParam's id, sends the request through HttpJointSystemHelper, logs the reply and
 * returns it as text.
 */
package kd.scm.common.isc.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.common.eip.config.EipConfigration;
import kd.scm.common.systemjoint.HttpJointSystemHelper;
import kd.scm.common.util.DataTransterLogUtil;

/**
 * 通过集成云连接（iscblink 指向的 isc_database_link）发送自定义请求到EAS
 */
public class IerpIscEasSend implements IIscSend {

	@Override
	public String doExec(Map<String, Object> map, String method, Object linkParam) {
		// The shorter forms pass an empty facade and the key "data".
		return doExec(map, method, "", "data", linkParam);
	}

	@Override
	public String doExec(Map<String, Object> map, String method, String facade, Object linkParam) {
		return doExec(map, method, facade, "data", linkParam);
	}

	@Override
	public String doExec(Map<String, Object> map, String method, String facade, String paramMapKey, Object linkParam) {
		// With method "saveX" and key "data", the request becomes {actionName: saveX, data: map}.
		// A paramMapKey of "actionName" would overwrite the action name.
		Map<String, Object> request = new HashMap<>(4);
		request.put("actionName", method);
		request.put(paramMapKey, map);
		DynamicObject dataLog = DataTransterLogUtil.logInputData(EipConfigration.getAPICONFIGID(), method, method, request);
		// linkParam must be a Map holding the link id under "id"; anything else throws
		// ClassCastException. The input is logged before this load, so a failed load still leaves
		// an input log.
		DynamicObject link = BusinessDataServiceHelper.loadSingleFromCache(((Map<?, ?>) linkParam).get("id"), "isc_database_link");
		if (link == null) {
			throw new KDBizException(ResManager.loadKDString("无有效集成云连接器数据，无法执行集成云请求。", "IerpIscEasSend_0", "scm-common"));
		}
		Object data = HttpJointSystemHelper.sendCustomRequest(request, link);
		DataTransterLogUtil.logOutputData(dataLog, data);
		// String.valueOf turns a null reply into "null".
		return String.valueOf(data);
	}
}
