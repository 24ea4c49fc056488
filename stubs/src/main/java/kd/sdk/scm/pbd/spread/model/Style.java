// Stand-in for the SDK's spread Style: background, alignment, font and border of cells.
package kd.sdk.scm.pbd.spread.model;

public class Style {
	private String backColor;
	private int vAlign;
	private int hAlign;
	private String font;
	private BorderLine borderLine;

	public void setBackColor(String backColor) {
		this.backColor = backColor;
	}

	public void setvAlign(int vAlign) {
		this.vAlign = vAlign;
	}

	public void sethAlign(int hAlign) {
		this.hAlign = hAlign;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public void setBorderLine(BorderLine borderLine) {
		this.borderLine = borderLine;
	}
}
