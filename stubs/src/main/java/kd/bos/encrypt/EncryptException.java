// Stand-in for the platform's EncryptException: encryption or decryption failed.
package kd.bos.encrypt;

public class EncryptException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public EncryptException(String message, Throwable cause) {
		super(message, cause);
	}
}
