// Stand-in for the platform's AbstractListPlugin: the base of list plug-ins; the list fires setFilter before it reads its rows.
package kd.bos.list.plugin;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public class AbstractListPlugin extends AbstractFormPlugin {
	public void setFilter(SetFilterEvent e) {
	}
}
