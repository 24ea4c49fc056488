// Stand-in for the platform's BillList: the list control of a bill list; it reads the bills of its entity that pass the filters its plug-ins set.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class BillList extends Control {
	private final String entityId;
	private final List<AbstractListPlugin> plugins = new ArrayList<>();

	public BillList(String key, String entityId) {
		super(key);
		this.entityId = entityId;
	}

	/** The host gives the list the plug-ins of its form. */
	public void addPlugin(AbstractListPlugin plugin) {
		plugins.add(plugin);
	}

	public int queryBillDataCount() {
		SetFilterEvent e = new SetFilterEvent(this);
		for (AbstractListPlugin plugin : plugins) {
			plugin.setFilter(e);
		}
		return ORM.select(entityId, e.getQFilters().toArray(new QFilter[0]), null, -1).size();
	}
}
