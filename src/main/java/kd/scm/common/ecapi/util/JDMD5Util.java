/*
 * Thin wrapper over commons-codec DigestUtils.md5Hex. Equal inputs always give equal 32-character
 * results.
 */
package kd.scm.common.ecapi.util;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 京东接口用的 MD5：UTF-8 字节的 32 位小写十六进制摘要（null 视为空串）。
 */
public class JDMD5Util {

    public static String getMD5Str(String str) {
        return DigestUtils.md5Hex(str == null ? "" : str);
    }
}
