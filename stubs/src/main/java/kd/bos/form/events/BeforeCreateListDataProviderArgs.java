// Stand-in for the platform's BeforeCreateListDataProviderArgs: a list plug-in may hand the list its own data provider.
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.entity.list.IListDataProvider;

public class BeforeCreateListDataProviderArgs extends EventObject {
	private static final long serialVersionUID = 1L;
	private transient IListDataProvider listDataProvider;

	public BeforeCreateListDataProviderArgs(Object source) {
		super(source);
	}

	public IListDataProvider getListDataProvider() {
		return listDataProvider;
	}

	public void setListDataProvider(IListDataProvider listDataProvider) {
		this.listDataProvider = listDataProvider;
	}
}
