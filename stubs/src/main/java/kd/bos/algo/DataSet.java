// Stand-in for the platform's algo DataSet: rows held in memory; only what this project calls.
package kd.bos.algo;

public interface DataSet extends AutoCloseable {
	/** Number of rows, or of distinct non-null values of the field when distinct is set. */
	int count(String field, boolean distinct);

	@Override
	void close();
}
