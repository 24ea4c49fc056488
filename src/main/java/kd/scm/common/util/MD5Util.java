/*
 * Produces MD5 signatures as uppercase hex text.
 */
package kd.scm.common.util;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5签名工具
 */
public class MD5Util {

	/**
	 * UTF-8 字符串的MD5，32位大写十六进制
	 */
	public static String encode(String str) {
		// A null input throws from getBytes; the output is always 32 uppercase hex characters.
		return DigestUtils.md5Hex(str.getBytes(StandardCharsets.UTF_8)).toUpperCase();
	}
}
