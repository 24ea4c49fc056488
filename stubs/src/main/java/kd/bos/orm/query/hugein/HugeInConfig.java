// Stand-in for the platform's HugeInConfig: the largest IN list a query may take.
package kd.bos.orm.query.hugein;

public class HugeInConfig {
	public static final int MAX_IN_SIZE = Integer.getInteger("orm.hugein.maxsize", 100000);

	public static void limitInSize(int size) {
		if (size > MAX_IN_SIZE) {
			throw new IllegalArgumentException("IN list of " + size + " values exceeds " + MAX_IN_SIZE);
		}
	}
}
