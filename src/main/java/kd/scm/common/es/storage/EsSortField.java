/*
 * Immutable sort key. EsAccess.search passes its name and order to SearchSourceBuilder.sort in
 * array order, so earlier keys take priority.
 */
package kd.scm.common.es.storage;

import org.elasticsearch.search.sort.SortOrder;

/**
 * 排序字段：字段名与升降序。
 */
public class EsSortField {

    private final String fieldName;

    private final SortOrder order;

    public EsSortField(String fieldName, SortOrder order) {
        this.fieldName = fieldName;
        this.order = order;
    }

    public String getFieldName() {
        return fieldName;
    }

    public SortOrder getOrder() {
        return order;
    }
}
