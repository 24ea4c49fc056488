// Stand-in for the platform's FilterBuilder: turns a filter condition into a QFilter (its rows joined by AND; a field the entity lacks is refused).
package kd.bos.entity.filter;

import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

public class FilterBuilder {
	private final MainEntityType entityType;
	private final FilterCondition condition;
	private QFilter qFilter;

	public FilterBuilder(MainEntityType entityType, FilterCondition condition) {
		this.entityType = entityType;
		this.condition = condition;
	}

	public void buildFilter() {
		qFilter = null;
		for (SimpleFilterRow row : condition.getFilterRow()) {
			if (entityType.getProperty(row.getFieldName().split("\\.")[0]) == null) {
				throw new KDBizException(entityType.getName() + " has no field " + row.getFieldName());
			}
			QFilter f = new QFilter(row.getFieldName(), row.getCompareType(), row.getValue());
			qFilter = qFilter == null ? f : qFilter.and(f);
		}
	}

	public QFilter getQFilter() {
		return qFilter;
	}
}
