// Stand-in for the platform's BillList: the grid of a bill list, with its filter, model, focused and selected rows; what it is asked is kept for a run to read.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.IListModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.list.IListDataProvider;
import kd.bos.form.control.Control;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class BillList extends Control {
	private final String entityId;
	private IListDataProvider provider;
	private final List<HyperLinkClickListener> hyperListeners = new ArrayList<>();
	private final List<Object> selectedPks = new ArrayList<>();
	private Object focusRowPkId;
	private QFilter filter;
	private String defaultView;
	private int refreshCount;
	private final List<AbstractListPlugin> plugins = new ArrayList<>();

	public BillList(String key, String entityId) {
		super(key);
		this.entityId = entityId;
	}

	public String getEntityId() {
		return entityId;
	}

	/** The host gives the list the plug-ins of its form. */
	public void addPlugin(AbstractListPlugin plugin) {
		plugins.add(plugin);
	}

	/** Counts the bills of the entity that pass the filters its plug-ins set. */
	public int queryBillDataCount() {
		SetFilterEvent e = new SetFilterEvent(this);
		for (AbstractListPlugin plugin : plugins) {
			plugin.setFilter(e);
		}
		return ORM.select(entityId, e.getQFilters().toArray(new QFilter[0]), null, -1).size();
	}

	public IListModel getListModel() {
		return () -> provider;
	}

	/** The host sets the provider it created for the list. */
	public void setProvider(IListDataProvider provider) {
		this.provider = provider;
	}

	public void addHyperClickListener(HyperLinkClickListener listener) {
		hyperListeners.add(listener);
	}

	public void setFilter(QFilter filter) {
		this.filter = filter;
	}

	public QFilter getFilter() {
		return filter;
	}

	public void refresh() {
		refreshCount++;
	}

	public int getRefreshCount() {
		return refreshCount;
	}

	public void setDefaultView(String defaultView) {
		this.defaultView = defaultView;
	}

	public String getDefaultView() {
		return defaultView;
	}

	public Object getFocusRowPkId() {
		return focusRowPkId;
	}

	public ListSelectedRow getCurrentSelectedRowInfo() {
		return focusRowPkId == null ? null : new ListSelectedRow(focusRowPkId);
	}

	public List<Object> getSelectedPks() {
		return selectedPks;
	}

	public void clearSelection() {
		selectedPks.clear();
	}

	/** The user clicks a row (the host's part): it gets the focus and joins the selection. */
	public void focusRow(Object pk) {
		focusRowPkId = pk;
		selectedPks.add(pk);
	}

	/** The user clicks a hyperlink cell of the focused row (the host's part): the listeners hear of it. */
	public HyperLinkClickEvent fireHyperLinkClick(String fieldName) {
		HyperLinkClickEvent evt = new HyperLinkClickEvent(this, fieldName);
		for (HyperLinkClickListener l : hyperListeners) {
			l.hyperLinkClick(evt);
		}
		return evt;
	}
}
