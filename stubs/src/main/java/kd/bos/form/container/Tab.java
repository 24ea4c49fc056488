// Stand-in for the platform's Tab: a tab control with its pages; selecting a page tells the listeners.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;

public class Tab extends Control {
	private final List<Control> items = new ArrayList<>();
	private final List<TabSelectListener> listeners = new ArrayList<>();
	private String currentTab;

	/** A tab with its pages; the first page is current. */
	public Tab(String key, String... pageKeys) {
		super(key);
		for (String pageKey : pageKeys) {
			items.add(new Control(pageKey));
		}
		currentTab = pageKeys.length > 0 ? pageKeys[0] : null;
	}

	public void addTabSelectListener(TabSelectListener listener) {
		listeners.add(listener);
	}

	public String getCurrentTab() {
		return currentTab;
	}

	public List<Control> getItems() {
		return items;
	}

	/** The user selects a page (the host's part): it becomes current and the listeners hear of it. */
	public void selectTab(String pageKey) {
		currentTab = pageKey;
		for (TabSelectListener l : listeners) {
			l.tabSelected(new TabSelectEvent(this));
		}
	}
}
