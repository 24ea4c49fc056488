// Stand-in for the platform's HyperLinkClickEvent: a hyperlink cell was clicked; the source is the list, with the field clicked.
package kd.bos.form.events;

import java.util.EventObject;

public class HyperLinkClickEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final String fieldName;

	public HyperLinkClickEvent(Object source, String fieldName) {
		super(source);
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}
}
