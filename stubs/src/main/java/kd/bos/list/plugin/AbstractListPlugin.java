// Stand-in for the platform's AbstractListPlugin: the base of list plug-ins; the host fires the list events.
package kd.bos.list.plugin;

import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public class AbstractListPlugin extends AbstractFormPlugin {
	public void setFilter(SetFilterEvent e) {
	}

	public void filterColumnSetFilter(SetFilterEvent args) {
	}

	public void billListHyperLinkClick(HyperLinkClickArgs args) {
	}

	public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
	}

	public void packageData(PackageDataEvent e) {
	}
}
