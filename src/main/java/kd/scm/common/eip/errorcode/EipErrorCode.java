/*
 * Error codes whose code string is the prefix, a space and a short label, e.g. "pur.eip invoke
 * failed". Each has a localized message template with one %s argument for the detail.
 */
package kd.scm.common.eip.errorcode;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;

/**
 * Description: EIP接口相关错误码，错误代码＝前缀+错误英文标识码
 */
public class EipErrorCode {

	public static final String EIP_ERROR_CODE_PREFIX = "pur.eip";

	/**
	 * 调用EIP接口失败
	 */
	public static final ErrorCode INVOKE_FAILED = new ErrorCode(EIP_ERROR_CODE_PREFIX + " invoke failed",
			ResManager.loadKDString("调用EIP接口失败：%s", "EipErrorCode_0", "scm-common"));

	/**
	 * EIP返回数据格式错误
	 */
	public static final ErrorCode RETURNDATA_FORMAT_ERROR = new ErrorCode(EIP_ERROR_CODE_PREFIX + " returndata format error",
			ResManager.loadKDString("EIP返回数据格式错误：%s", "EipErrorCode_1", "scm-common"));
}
