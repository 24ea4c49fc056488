// Stand-in for the platform's EncrypterFactory: real AES/CBC with a key derived from the setting 'encrypt.aes.key'.
package kd.bos.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncrypterFactory {
	private static final Encrypter AES = new Encrypter() {
		private SecretKeySpec key() throws Exception {
			String secret = System.getProperty("encrypt.aes.key", "scm-common-stand-in");
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
			return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		}

		@Override
		public String encrypt(String data) {
			try {
				byte[] iv = new byte[16];
				new SecureRandom().nextBytes(iv);
				Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
				c.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
				byte[] enc = c.doFinal(data.getBytes(StandardCharsets.UTF_8));
				byte[] out = Arrays.copyOf(iv, 16 + enc.length);
				System.arraycopy(enc, 0, out, 16, enc.length);
				return Base64.getEncoder().encodeToString(out);
			} catch (Exception e) {
				throw new EncryptException("encrypt failed", e);
			}
		}

		@Override
		public String decrypt(String data) {
			try {
				byte[] all = Base64.getDecoder().decode(data);
				Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
				c.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(Arrays.copyOf(all, 16)));
				return new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
			} catch (Exception e) {
				throw new EncryptException("decrypt failed", e);
			}
		}
	};

	public static Encrypter getAesEncrypter() {
		return AES;
	}
}
