/*
 * Immutable pair of an API name and a pur_apiconfig record, both fixed at construction. The config
 * may be null, and this class does not fall back to any other config.
 */
package kd.scm.common.eip;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * EIP接口上下文：API名称和EAS接口配置（pur_apiconfig，为空时读取已审核启用的EAS配置）
 */
public class EipApiContext {

	private final String apiName;

	private final DynamicObject apiConfig;

	public EipApiContext(String apiName, DynamicObject apiConfig) {
		this.apiName = apiName;
		this.apiConfig = apiConfig;
	}

	public String getApiName() {
		return apiName;
	}

	public DynamicObject getApiConfig() {
		return apiConfig;
	}
}
