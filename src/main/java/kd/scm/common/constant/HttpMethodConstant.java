package kd.scm.common.constant;

import kd.sdk.annotation.SdkDeprecated;

/**
 * 调用API接口方法常量
 */
@SdkDeprecated
public class HttpMethodConstant {

    /** POST方法*/
    public static final String POST = "post";

    /** GET方法*/
    public static final String GET = "get";
}
