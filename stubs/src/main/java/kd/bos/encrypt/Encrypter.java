// Stand-in for the platform's Encrypter: string encryption and its reverse.
package kd.bos.encrypt;

public interface Encrypter {
	String encrypt(String data);

	String decrypt(String data);
}
