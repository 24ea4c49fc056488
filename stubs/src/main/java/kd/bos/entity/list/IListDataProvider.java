// Stand-in for the platform's IListDataProvider: what fetches a list's rows, with the filters it applies.
package kd.bos.entity.list;

import java.util.List;

import kd.bos.orm.query.QFilter;

public interface IListDataProvider {
	List<QFilter> getQFilters();
}
