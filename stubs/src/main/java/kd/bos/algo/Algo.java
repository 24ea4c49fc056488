// Stand-in for the platform's Algo: makes in-memory DataSets.
package kd.bos.algo;

public class Algo {
	public static Algo create(String algoKey) {
		return new Algo();
	}

	public DataSetBuilder createDataSetBuilder(RowMeta rowMeta) {
		return new DataSetBuilder(rowMeta);
	}
}
