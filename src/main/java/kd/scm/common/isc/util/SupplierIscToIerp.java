/*
 * Overrides only the three-argument form. It wraps the map under data with actionName, logs the
 * request, sends it through K3CloudUtil without a link record, then logs the reply and returns it
 * as text.
 */
package kd.scm.common.isc.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.scm.common.eip.config.EipConfigration;
import kd.scm.common.k3cloud.util.K3CloudUtil;
import kd.scm.common.store.SRMStoreExceptionTraceHelper;
import kd.scm.common.util.DataTransterLogUtil;
import kd.scm.common.util.ExceptionUtil;

/**
 * 供应商数据（doIerp2Supplier）通过默认集成通道发送到K3Cloud，数据放在 data 下
 */
public class SupplierIscToIerp extends IerpIscK3CloudSend {

	@Override
	public String doExec(Map<String, Object> map, String method, Object obj) {
		Map<String, Object> request = new HashMap<>(4);
		request.put("actionName", method);
		request.put("data", map);
		DynamicObject dataLog = DataTransterLogUtil.logInputData(EipConfigration.getAPICONFIGID(), method, method, request);
		Object data;
		try {
			data = K3CloudUtil.sendRequest(request);
		} catch (Exception e) {
			SRMStoreExceptionTraceHelper.saveExceptionData(e);
			throw new KDBizException(ExceptionUtil.getStackTrace(e));
		}
		DataTransterLogUtil.logOutputData(dataLog, data);
		return String.valueOf(data);
	}
}
