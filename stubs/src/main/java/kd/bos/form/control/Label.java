// Stand-in for the platform's Label: a text control that can be clicked.
package kd.bos.form.control;

public class Label extends Control {
	public Label(String key) {
		super(key);
	}
}
