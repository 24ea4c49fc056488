// Stand-in for the platform's TabSelectEvent: a tab page was selected; the source is the tab control.
package kd.bos.form.control.events;

import java.util.EventObject;

public class TabSelectEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public TabSelectEvent(Object source) {
		super(source);
	}
}
