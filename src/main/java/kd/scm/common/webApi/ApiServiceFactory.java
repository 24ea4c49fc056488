/*
 * Resolves an API name to a service object in two steps: a registry query for the implementing
 * class name, then construction by reflection. Failures are reported in the returned map instead
 * of being thrown. The single shared instance keeps no state between calls.
 */
package kd.scm.common.webApi;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.constant.PbdMetaDataConstant;

/**
 * API服务工厂：按API名称在API服务注册表（pbd_apiservice：number 为API名称，serviceclass 为服务插件类名）中查找服务，
 * 并实例化服务插件。
 */
public class ApiServiceFactory {
    private static final Log log = LogFactory.getLog(ApiServiceFactory.class);
    private static final ApiServiceFactory INSTANCE = new ApiServiceFactory();

    public static ApiServiceFactory getInstance() {
        return INSTANCE;
    }

    /**
     * 返回 succed（查询是否完成）、message（失败原因）、serviceobj（服务实例；未定义服务、插件不存在或实例化失败时为空）
     */
    public Map<String, Object> getService(String apiName) {
        Map<String, Object> result = new HashMap<>(4);
        // succed stays true when the service is missing or fails to instantiate; only a failed
        // registry query sets it to false.
        result.put("succed", true);
        result.put("message", "");
        DynamicObject service;
        try {
            service = QueryServiceHelper.queryOne(PbdMetaDataConstant.PBD_APISERVICE, "serviceclass",
                    new QFilter[] { new QFilter("number", "=", apiName) });
        } catch (Exception e) {
            result.put("succed", false);
            result.put("message", e.getMessage());
            return result;
        }
        // A missing record or a blank class name leaves serviceobj absent.
        String className = service == null ? null : service.getString("serviceclass");
        if (className != null && !className.trim().isEmpty()) {
            try {
                // This needs a no-argument constructor; a missing or inaccessible one throws a
                // reflective exception, which is caught below.
                Object obj = Class.forName(className.trim()).getDeclaredConstructor().newInstance();
                // Objects that do not implement IWebApiService are dropped without any log entry.
                if (obj instanceof IWebApiService) {
                    result.put("serviceobj", obj);
                }
            } catch (ReflectiveOperationException | LinkageError e) {
                // LinkageError also covers class initialization failures. The error is only
                // logged, so the caller gets no message.
                log.warn("ApiServiceFactory: " + className, e);
            }
        }
        return result;
    }
}
