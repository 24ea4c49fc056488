package kd.scm.common.constant;

import kd.sdk.annotation.SdkDeprecated;

/**
 * 功能标识常量
 */
@SdkDeprecated
public class FeatureConstant {

	/** 寻源pecp */
	public static final Long XK_PRO_PECP_ID = 2309661930463184896L;

	/** 寻源pecp_kit */
	public static final Long XK_PRO_PECP_KIT_ID = 2309645961464400896L;

	/** 寻源pecp_ultra */
	public static final Long XK_PRO_PECP_ULTRA_ID = 2397151818913174528L;

	/** 寻源PECP功能标识 */
	public static final String XK_PRO_PECP = "PRO_PECP";

	/** 寻源PECP_KIT功能标识 */
	public static final String XK_PRO_PECP_KIT = "PRO_PECP_KIT";

	/** 寻源PECP_ULTRA功能标识 */
	public static final String XK_PRO_PECP_ULTRA = "PRO_PECP_ULTRA";

	/** 检查KIT版是否有寻源功能 */
	@Deprecated
	public static final String XK_SRMS_KIT = "SRMS_KIT";

}
