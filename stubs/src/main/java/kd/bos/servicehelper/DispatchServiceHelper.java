// Stand-in for the platform's DispatchServiceHelper: micro-service calls go to services registered by cloud, app and name; unknown ones fail.
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

public class DispatchServiceHelper {
	private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

	/** An app deploys a service (the host's part). */
	public static void registerBizService(String cloudId, String appId, String serviceName, Object service) {
		SERVICES.put(cloudId + "." + appId + "." + serviceName, service);
	}

	/** Calls the public method of that name taking that many arguments on the registered service. */
	public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
		String name = cloudId + "." + appId + "." + serviceName;
		Object service = SERVICES.get(name);
		if (service != null) {
			for (Method m : service.getClass().getMethods()) {
				if (m.getName().equals(methodName) && m.getParameterCount() == params.length) {
					try {
						return m.invoke(service, params);
					} catch (InvocationTargetException e) {
						throw new KDException(e.getCause(), new ErrorCode("bizServiceError", "%s"), name + "." + methodName);
					} catch (IllegalAccessException e) {
						throw new KDException(e, new ErrorCode("bizServiceError", "%s"), name + "." + methodName);
					}
				}
			}
		}
		throw new KDException(new ErrorCode("serviceNotFound", "service not found: %s"), name + "." + methodName);
	}
}
