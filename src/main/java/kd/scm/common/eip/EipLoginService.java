/*
 * Supplies the interface id "login" and the method "get". LOGIN is also the key under which
 * EipMappingService registers this service.
 */
package kd.scm.common.eip;

/**
 * EIP登录接口，返回TOKEN
 */
public class EipLoginService extends EipApiService {

	public static final String LOGIN = "login";

	@Override
	protected String getInterfaceId() {
		return LOGIN;
	}

	@Override
	protected String getMethod() {
		return "get";
	}
}
