/*
 * Holds the ErrorCode constants for the JD API. Each constant is built once, when the class
 * initializes, from an English identifier and a localized message. The message comes from
 * ResManager.loadKDString, using a resource key and the scm-common module. The code string joins
 * the shared prefix and the identifier with a space.
 */
package kd.scm.common.jd.errorcode;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;

/**
 * Description: 京东API相关错误码
 */
public class JDAPIErrorCode {

    /**
     * 京东API错误代码前缀
     */
    public static final String PUR_JDAPI_ERROR_CODE_PREFIX = "pur.jd";

    /**
     * 系统错误
     */
    public static final ErrorCode SYS_ERROR = jdApiErrorCode("System Error", getMsgSysError());

    /**
     * 调用京东接口失败
     */
    public static final ErrorCode INVOKE_JD_FAILED = jdApiErrorCode("invoke JD failed", getMsgInvokeJd());

    /**
     * refreash_token过期
     */
    public static final ErrorCode JD_REFRESHTOKEN_EXPIRE = jdApiErrorCode("JD RefreshToken Expire", getMsgRefreshTokenExpire());

    /**
     * Its message carries a %s placeholder for the organization, and the code here never fills it.
     */
    public static final ErrorCode GET_JDTOKEN_FAILED = jdApiErrorCode("get jdToken failed", getMsgJdToken());

    /**
     * 获取默认账号错误
     */
    public static final ErrorCode GET_KDTOKEN_FAILED = jdApiErrorCode("get KDToken failed", getMsgKdToken());

    /**
     * Verify JKS错误
     */
    public static final ErrorCode VERIFY_JKS_FAILED = jdApiErrorCode("Verify JKS failed", getMsgVerifyJks());

    /**
     * Code string "pur.jd get jdPrice failed"; the price message has no placeholder.
     */
    public static final ErrorCode GET_JDPRICE_FAILED = jdApiErrorCode("get jdPrice failed", getMsgJdPrice());

    /**
     * 京东地址查询返回异常
     */
    public static final ErrorCode GET_JDADDRESS_FAILED = jdApiErrorCode("get jdAddress failed", getMsgJdAddressInfo());

    /**
     * Built like the others, giving "pur.jd get jdFreight failed" with the freight message.
     */
    public static final ErrorCode GET_JDFREIGHT_FAILED = jdApiErrorCode("get jdFreight failed", getMsgJdFreight());

    /**
     * 京东api错误
     * 京东api错误代码＝京东API错误代码前缀+错误英文标识码
     *
     * @param message   错误描述
     */
    private static final ErrorCode jdApiErrorCode(String errorCode, String message) {
        // For example, "System Error" becomes "pur.jd System Error". The prefix is a compile-time
        // constant, so it is already set when the static fields above are built.
        return new ErrorCode(PUR_JDAPI_ERROR_CODE_PREFIX + " " + errorCode, message);
    }

    private static String getMsgSysError() {
        // The %s takes the error detail; the keys follow the pattern JDAPIErrorCodejd_ plus a
        // number, and this key is JDAPIErrorCodejd_30.
        return ResManager.loadKDString("系统未知错误，请联系管理员处理，错误详情：%s。", "JDAPIErrorCodejd_30", "scm-common");
    }

    private static String getMsgInvokeJd() {
        return ResManager.loadKDString("调用京东接口失败，请联系管理员处理。", "JDAPIErrorCodejd_1", "scm-common");
    }

    private static String getMsgRefreshTokenExpire() {
        // The %s here takes the organization name, as it also does in the token message below.
        return ResManager.loadKDString("当前组织“%s”电商授权信息已过期，请联系管理员处理。", "JDAPIErrorCodejd_2", "scm-common");
    }

    private static String getMsgJdToken() {
        return ResManager.loadKDString("当前组织“%s”获取电商平台信息失败，请联系管理员进行电商授权。", "JDAPIErrorCodejd_3", "scm-common");
    }

    private static String getMsgKdToken() {
        return ResManager.loadKDString("获取默认账号授权信息失败，请联系管理员处理。", "JDAPIErrorCodejd_4", "scm-common");
    }

    private static String getMsgVerifyJks() {
        return ResManager.loadKDString("京东Https证书验证失败，请联系管理员处理。", "JDAPIErrorCodejd_5", "scm-common");
    }

    private static String getMsgJdPrice() {
        return ResManager.loadKDString("获取京东商品价格失败，请联系管理员处理！", "JDAPIErrorCodejd_6", "scm-common");
    }

    private static String getMsgJdAddressInfo() {
        return ResManager.loadKDString("获取京东地址失败，请联系管理员处理！", "JDAPIErrorCodejd_7", "scm-common");
    }

    private static String getMsgJdFreight() {
        // Key JDAPIErrorCodejd_8 completes the numbered keys 1 to 8, one per constant after the
        // system error.
        return ResManager.loadKDString("获取京东订单运费失败，请联系管理员进行处理！", "JDAPIErrorCodejd_8", "scm-common");
    }
}
