/*
 * Prepares a service for one EIP call by loading the call's configuration into EipConfigration and
 * then returning the service registered for the API name.
 */
package kd.scm.common.eip;

import kd.scm.common.eip.config.EipConfigration;
import kd.sdk.annotation.SdkDeprecated;

/**
 * EIP接口初始化
 */
@SdkDeprecated
public class EipApiFactory {
	
	/**
	 * 初始化EIP配置并获取接口服务
	 * 
	 * @param context 接口上下文，包含API名称和EIP配置
	 * @return IEipApiService  接口服务
	 */
	public static IEipApiService create(EipApiContext context) {
		
		// Runs first because the service builds its URL, token and logging from this
		// configuration.
		EipConfigration.initConfig(context.getApiConfig());
		
		return EipMappingService.getServiceClass(context.getApiName());
	}
}
