// Stand-in for the platform's IListModel: the model of a list, holding its data provider.
package kd.bos.entity.datamodel;

import kd.bos.entity.list.IListDataProvider;

public interface IListModel {
	IListDataProvider getProvider();
}
