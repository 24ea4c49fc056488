// Stand-in for the platform's TabSelectListener: hears the selection of a tab page.
package kd.bos.form.control.events;

public interface TabSelectListener {
	void tabSelected(TabSelectEvent tabSelectEvent);
}
