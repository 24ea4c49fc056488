// Stand-in for the platform's SystemParamServiceHelper: parameters are stored records of 'bos_sysparameter' (appid, org, paramkey, paramvalue) and 'bos_billparameter' (formid, paramkey, paramvalue).
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SystemParamServiceHelper {
	public static Map<String, Object> loadAppParameterFromCache(AppParam param) {
		Map<String, Object> map = new HashMap<>();
		for (DynamicObject p : BusinessDataServiceHelper.load("bos_sysparameter", "paramkey,paramvalue",
				new QFilter[] { new QFilter("appid", "=", param.getAppId()), new QFilter("org", "=", param.getOrgId()) })) {
			map.put(p.getString("paramkey"), p.get("paramvalue"));
		}
		return map;
	}

	public static Object getAppParameter(String appId, Long orgId, String paramKey) {
		AppParam param = new AppParam();
		param.setAppId(appId);
		param.setOrgId(orgId);
		return loadAppParameterFromCache(param).get(paramKey);
	}

	public static Object getBillParameter(String formId, String paramKey) {
		DynamicObject p = BusinessDataServiceHelper.loadSingle("bos_billparameter", "paramvalue",
				new QFilter[] { new QFilter("formid", "=", formId), new QFilter("paramkey", "=", paramKey) });
		return p == null ? null : p.get("paramvalue");
	}
}
