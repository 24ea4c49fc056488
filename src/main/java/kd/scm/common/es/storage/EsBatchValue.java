/*
 * Immutable pairing of a document id with its field values. The array is stored as given, so later
 * changes to it show through getValues.
 */
package kd.scm.common.es.storage;

/**
 * 批量保存/更新中的一条记录：es主键与字段值。
 */
public class EsBatchValue {

    private final Object id;

    private final EsPropertyValue[] values;

    public EsBatchValue(Object id, EsPropertyValue[] values) {
        this.id = id;
        this.values = values;
    }

    public Object getId() {
        return id;
    }

    public EsPropertyValue[] getValues() {
        return values;
    }
}
