// Stand-in for the SDK's spread BorderLine: border colours and line styles.
package kd.sdk.scm.pbd.spread.model;

public class BorderLine {
	private String[] borderLineColor;
	private String[] borderLineStyle;

	public void setBorderLineColor(String[] borderLineColor) {
		this.borderLineColor = borderLineColor;
	}

	public void setBorderLineStyle(String[] borderLineStyle) {
		this.borderLineStyle = borderLineStyle;
	}
}
