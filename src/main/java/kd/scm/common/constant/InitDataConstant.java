/*
 * Fixed ids and type numbers of two preset business types, an outbound type and its
 * material-return counterpart, so code can match those records directly.
 */
package kd.scm.common.constant;

import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class InitDataConstant {

	/** 代管出库id */
	public static final Long BUSINESSTYPE_VMI_ID = 688852433954466816L;

	/** 代管退料出库id */
	public static final Long BUSINESSTYPE_REVMI_ID = 691915699186345984L;

	/** 代管出库类型编码 */
	public static final String BUSINESSTYPE_VMI_NUMBER = "130";

	/** 代管退料出库类型编码 */
	public static final String BUSINESSTYPE_REVMI_NUMBER = "1301";

}
