// Stand-in for the SDK's spread Range: a block of cells (row, column, row count, column count).
package kd.sdk.scm.pbd.spread.model;

public class Range {
	private final int r;
	private final int c;
	private final int rc;
	private final int cc;

	public Range(int r, int c, int rc, int cc) {
		this.r = r;
		this.c = c;
		this.rc = rc;
		this.cc = cc;
	}
}
