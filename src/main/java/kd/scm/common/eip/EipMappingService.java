/*
 * Static registry from API name to a factory that creates a new IEipApiService on every lookup. It
 * is backed by a ConcurrentHashMap, so registration and lookup may happen from any thread. Login
 * is registered in the static block.
 */
package kd.scm.common.eip;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * EIP接口名称与接口服务的映射
 */
public class EipMappingService {

	private static final Map<String, Supplier<IEipApiService>> SERVICES = new ConcurrentHashMap<>(4);

	static {
		SERVICES.put(EipLoginService.LOGIN, EipLoginService::new);
	}

	/**
	 * 按接口名称注册接口服务：调用方的数据服务（EipApiService的子类）由此经EipApiFactory按名称获取
	 *
	 * @param apiName 接口名称
	 * @param service 每次调用新建接口服务
	 */
	public static void register(String apiName, Supplier<IEipApiService> service) {
		// A later registration under the same name replaces the earlier one, including the
		// built-in login entry.
		SERVICES.put(apiName, service);
	}

	/**
	 * 按接口名称获取接口服务（每次新建，一个服务实例同时只服务一次调用）
	 *
	 * @param apiName 接口名称
	 * @return 接口服务，未知名称返回null
	 */
	public static IEipApiService getServiceClass(String apiName) {
		Supplier<IEipApiService> service = SERVICES.get(apiName);
		return service == null ? null : service.get();
	}
}
