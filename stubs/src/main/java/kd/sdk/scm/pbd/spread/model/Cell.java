// Stand-in for the SDK's spread Cell: a value and an optional merged span.
package kd.sdk.scm.pbd.spread.model;

public class Cell {
	Object value;
	SpanInfo spanInfo;

	public void setValue(Object value) {
		this.value = value;
	}

	public void setSpanInfo(SpanInfo spanInfo) {
		this.spanInfo = spanInfo;
	}
}
