// Stand-in for the platform's FilterBuilder: turns a FilterCondition into a QFilter, checking each field against the entity.
package kd.bos.entity.filter;

import java.util.Map;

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
		for (Map<String, Object> row : condition.getFilterRow()) {
			String field = String.valueOf(row.get("fieldName"));
			if (entityType.getProperty(field.split("\\.")[0]) == null) {
				throw new KDBizException(entityType.getName() + " has no field " + field);
			}
			QFilter f = new QFilter(field, String.valueOf(row.get("compareType")), row.get("value"));
			qFilter = qFilter == null ? f : qFilter.and(f);
		}
	}

	public QFilter getQFilter() {
		return qFilter;
	}
}
