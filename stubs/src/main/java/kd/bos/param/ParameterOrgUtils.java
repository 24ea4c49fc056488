// Stand-in for the platform's ParameterOrgUtils: the root org of system parameters (setting 'param.rootorg', default 1).
package kd.bos.param;

public class ParameterOrgUtils {
	public static long getParamRootOrgId() {
		return Long.getLong("param.rootorg", 1L);
	}
}
