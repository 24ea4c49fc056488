/*
 * Routes a custom bill web API request to a registered service. The "apiname" parameter is looked
 * up through ApiServiceFactory. If "methodname" is also present, a matching method on the service
 * is invoked by reflection. Otherwise the service's own service(params) handles the request. The
 * same params map is passed through unchanged. A missing name gives a failed ApiResult with code
 * 400, a failed lookup or empty service gives 404, and a failing reflective call gives 500.
 */
package kd.scm.common.webApi;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.plugin.support.util.ReflectionUtils;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class PurWebApi implements IBillWebApiPlugin {
    public ApiResult doCustomService(Map<String, Object> params) {
        Map<String, Object> resultMap = new HashMap<>();
        ApiResult apiResult = new ApiResult();
        Object apiName = params.get("apiname");
        Object methodName = params.get("methodname");
        if (apiName == null) {
            apiResult.setData(ResManager.loadKDString("没有数据", "PurWebApi_0", "scm-common", new Object[0]));
            apiResult.setSuccess(false);
            apiResult.setErrorCode("400");
            apiResult.setMessage(ResManager.loadKDString("请求参数中API名称：apiname为空，无法获取服务端的相应服务！", "PurWebApi_1", "scm-common", new Object[0]));
            return apiResult;
        }

        // The factory's map is read under three keys: "succed" as the success flag, "message" when
        // the lookup failed, and "serviceobj" for the service instance.
        resultMap = ApiServiceFactory.getInstance().getService(apiName.toString());
        // The flag is unboxed, so the map must hold a non-null Boolean under "succed".
        boolean successFlag = (boolean) resultMap.get("succed");
        if (!successFlag) {
            apiResult.setData(ResManager.loadKDString("没有数据", "PurWebApi_0", "scm-common", new Object[0]));
            apiResult.setSuccess(false);
            apiResult.setErrorCode("404");
            apiResult.setMessage(resultMap.get("message").toString());
            return apiResult;
        }

        IWebApiService apiService = (IWebApiService) resultMap.get("serviceobj");
        // A lookup reported as successful can still carry no instance; that case is also answered
        // with 404, with the requested name inserted into the message.
        if (apiService == null) {
            apiResult.setData(ResManager.loadKDString("没有数据", "PurWebApi_0", "scm-common", new Object[0]));
            apiResult.setSuccess(false);
            apiResult.setErrorCode("404");
            apiResult.setMessage(MessageFormat.format(ResManager.loadKDString("请求参数中API名称：{0}没有找到相应服务，可能是未定义服务，或服务插件不存在，或服务实例化失败，请检查 API服务注册表！",
                    "PurWebApi_2", "scm-common", new Object[0]), apiName));
            return apiResult;
        }
        // Any non-null methodname takes the reflective path, using its toString() as the method
        // name.
        if (methodName != null) {
            apiResult = doMethodService(apiService, methodName, params);
        } else {
            // 执行API服务逻辑
            apiResult = apiService.service(params);
        }
        return apiResult;
    }

    /**
     * 指定方法名称，请求接口。
     */
    private ApiResult doMethodService(IWebApiService apiService, Object methodName, Map<String, Object> params) {
        // Stays null, and null is returned to the caller, when no method qualifies. A call that
        // throws gives a failed result with error code 500 and the exception's message.
        ApiResult apiResult = null;
        Class clazz = apiService.getClass();
        try {
            try {
                // The lookup is by name plus a single Map parameter, so methods with the same name
                // but other signatures are not matched.
                Method method = ReflectionUtils.findMethod(clazz, methodName.toString(), Map.class);
                // These three checks define what qualifies: a found method that is public and
                // returns ApiResult or a subtype of it.
                if (method == null || !Modifier.isPublic(method.getModifiers())
                        || !ApiResult.class.isAssignableFrom(method.getReturnType())) {
                    return apiResult;
                }
                // Suppresses Java language access checks, so a public method declared in a
                // non-public service class can still be invoked.
                AccessibleObject.setAccessible(new AccessibleObject[]{method}, true);
                apiResult = (ApiResult) method.invoke(apiService, params);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                // InvocationTargetException wraps whatever the target method threw; unwrapping
                // puts that method's own message into the result, and String.valueOf turns a null
                // message into the text "null".
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                apiResult = new ApiResult();
                apiResult.setData(ResManager.loadKDString("没有数据", "PurWebApi_0", "scm-common", new Object[0]));
                apiResult.setSuccess(false);
                apiResult.setErrorCode("500");
                apiResult.setMessage(String.valueOf(cause.getMessage()));
            }
        } catch (SecurityException e) {
            // nothing to do
        }

        return apiResult;
    }
}
