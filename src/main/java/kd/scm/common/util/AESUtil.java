/*
 * Keeps old AES entry points only so that they fail: each method taking a key throws
 * KDBizException naming its replacement. The two New methods take no key and pass the string to
 * the platform AES encrypter from EncrypterFactory.
 */
package kd.scm.common.util;

import kd.bos.encrypt.EncrypterFactory;
import kd.bos.exception.KDBizException;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 此工具类实现方式被弃用，请直接使用kd.bos.encrypt.EncrypterFactory.getAesEncrypter()
 * 
 * 后续方法被取消，编译时能直接提示
 *
 */
@SdkDeprecated
public class AESUtil {

	/**
	 * Throws on every call, whatever the input, so the declared byte[] result is never produced.
	 */
	@Deprecated
	public static byte[] encrypt(byte[] byteArray, String key) throws Exception {
		throw new KDBizException("please use encryptToStringNew instead");
	}

	@Deprecated
	public static byte[] encrypt(String str, String key) throws Exception {
		throw new KDBizException("please use encryptToStringNew instead");
	}

	@Deprecated
	public static byte[] decrypt(byte[] encrypted, String content) throws Exception {
		throw new KDBizException("please use decryptToStringNew instead");
	}

	@Deprecated
	public static String encryptToString(String str, String key) throws Exception {
		throw new KDBizException("please use encryptToStringNew instead");
	}

	/**
	 * Pair with decryptToStringNew, which asks the same factory for the AES encrypter.
	 */
	public static String encryptToStringNew(String str) {
		return EncrypterFactory.getAesEncrypter().encrypt(str);
	}

	@Deprecated
	public static String decryptToString(String str, String key) throws Exception {
		throw new KDBizException("please use decryptToStringNew instead");
	}

	public static String decryptToStringNew(String str) {
		return EncrypterFactory.getAesEncrypter().decrypt(str);
	}
}
