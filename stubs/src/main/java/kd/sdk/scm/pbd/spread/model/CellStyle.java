// Stand-in for the SDK's spread CellStyle: a style applied to ranges.
package kd.sdk.scm.pbd.spread.model;

public class CellStyle {
	private final Range[] ranges;
	private final Style style;

	public CellStyle(Range[] ranges, Style style) {
		this.ranges = ranges;
		this.style = style;
	}
}
