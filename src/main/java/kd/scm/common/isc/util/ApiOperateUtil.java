/*
 * Entry points for sending a request map to the integration platform. Each static doExec variant
 * first reads the connector parameter object. When that object is missing, it writes an input log
 * and returns a JSON array holding one error map. Otherwise it reads database_type, gets an
 * IIscSend from IscSendFactory and delegates to it, passing facade and paramMapKey only in the
 * overloads that use them. The instance helpers write transfer logs only when EipConfigration
 * enables logging, and keep the input log in a thread-local.
 */
package kd.scm.common.isc.util;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.scm.common.eip.config.EipConfigration;
import kd.scm.common.util.DataTransterLogUtil;
import kd.scm.common.util.ParamUtil;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 与集成云交换所使用的Util
 * 
 */
@SdkDeprecated
public class ApiOperateUtil{

    /**
     * Holds, per thread, the input log record that logInputData created while logging was on.
     */
    private static ThreadLocal<DynamicObject> logInfo = new ThreadLocal<DynamicObject>();

    public static String doExec(Map<String, Object> map, String facade, String method) {
    	//查询集成云连接器参数设置
    	Object obj =  ParamUtil.getParamObj("eae607fb000143ac", "iscblink");
		if(null == obj) {
			// The error text is localised through ResManager and also written as the input data of
			// the transfer log.
			DataTransterLogUtil.logInputData(EipConfigration.getAPICONFIGID(), method, method,
					ResManager.loadKDString("请配置集成云系统参数。", "ApiOperateUtil_0", "scm-common"));
			List<Object> msgList = new ArrayList<Object>();
			Map<String, String> errMap = new HashMap<String, String>();
			errMap.put("error", ResManager.loadKDString("请配置集成云系统参数。", "ApiOperateUtil_0", "scm-common"));
			msgList.add(errMap);
			// Returns a JSON array with one map, shaped like [{"error":"<message>"}], instead of
			// throwing.
			return JSON.toJSONString(msgList);
		}
    	// The parameter object must be a Map or the cast fails; if database_type is absent,
    	// String.valueOf turns the null into the text "null" before it reaches the factory.
    	String type =  String.valueOf(((Map)obj).get("database_type"));
    	IscSendFactory factory = new IscSendFactory();
    	IIscSend iscSend = factory.getIscSend(type);
        // This overload passes neither facade nor a parameter key, so the sender picks its own
        // defaults.
        return iscSend.doExec(map, method, obj);
    }
    
    public static String doExecEx(Map<String, Object> map, String facade, String method) {
    	//查询集成云连接器参数设置
    	Object obj =  ParamUtil.getParamObj("eae607fb000143ac", "iscblink");
		if(null == obj) {
			DataTransterLogUtil.logInputData(EipConfigration.getAPICONFIGID(), method, method,
					ResManager.loadKDString("请配置集成云系统参数。", "ApiOperateUtil_0", "scm-common"));
			List<Object> msgList = new ArrayList<Object>();
			Map<String, String> errMap = new HashMap<String, String>();
			errMap.put("error", ResManager.loadKDString("请配置集成云系统参数。", "ApiOperateUtil_0", "scm-common"));
			msgList.add(errMap);
			return JSON.toJSONString(msgList);
		}
    	String type =  String.valueOf(((Map)obj).get("database_type"));
    	IscSendFactory factory = new IscSendFactory();
    	IIscSend iscSend = factory.getIscSend(type);
        // facade is forwarded here; the K3Cloud sender then nests the map under the key "data".
        return iscSend.doExec(map, method,facade, obj);
    }
    
    public static String doExecEx(Map<String, Object> map, String facade, String method, String paramMapKey) {
    	//查询集成云连接器参数设置
    	Object obj =  ParamUtil.getParamObj("eae607fb000143ac", "iscblink");
		if(null == obj) {
			DataTransterLogUtil.logInputData(EipConfigration.getAPICONFIGID(), method, method,
					ResManager.loadKDString("请配置集成云系统参数。", "ApiOperateUtil_0", "scm-common"));
			List<Object> msgList = new ArrayList<Object>();
			Map<String, String> errMap = new HashMap<String, String>();
			errMap.put("error", ResManager.loadKDString("请配置集成云系统参数。", "ApiOperateUtil_0", "scm-common"));
			msgList.add(errMap);
			return JSON.toJSONString(msgList);
		}
    	String type =  String.valueOf(((Map)obj).get("database_type"));
    	IscSendFactory factory = new IscSendFactory();
    	IIscSend iscSend = factory.getIscSend(type);
        // paramMapKey names the key under which the K3Cloud sender places the request map next to
        // actionName.
        return iscSend.doExec(map, method,facade,paramMapKey, obj);
    }

    protected DynamicObject logInputData(String data) {
        DynamicObject log = null;
        // initConfig runs before the isISLOG check so the flag reflects the loaded configuration;
        // logOutputData does not call it and so depends on this having run first.
        EipConfigration.initConfig();
        if (EipConfigration.isISLOG()) {
            log = DataTransterLogUtil.logInputData(EipConfigration.getAPICONFIGID(), "",
                "", data);
            logInfo.set(log);
        }
        // Returns null when logging is off, and then the thread-local is left unchanged.
        return log;
    }

    /**
     * The logInfo parameter shadows the static thread-local field of the same name.
     */
    protected void logOutputData(DynamicObject logInfo, String data) {
        if (EipConfigration.isISLOG()) {
            DataTransterLogUtil.logOutputData(logInfo, data);
        }
    }
}
