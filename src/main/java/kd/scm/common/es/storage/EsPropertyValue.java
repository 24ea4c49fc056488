/*
 * One named value with an optional ES type; the two-argument constructor leaves the type null.
 * Name, type and value are fixed after construction. nests, however, is a public mutable list that
 * callers fill directly for NESTED fields, and each instance starts with its own empty list.
 */
package kd.scm.common.es.storage;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个字段的值。NESTED 字段的值放在 nests 中：元素为 EsPropertyValue（一个对象）或 List&lt;EsPropertyValue&gt;（数组中的一个对象）。
 */
public class EsPropertyValue {

    private final String propertyName;

    private final EsDataType dataType;

    private final Object value;

    public List<Object> nests = new ArrayList<>();

    public EsPropertyValue(String propertyName, Object value) {
        this(propertyName, null, value);
    }

    public EsPropertyValue(String propertyName, EsDataType dataType, Object value) {
        this.propertyName = propertyName;
        this.dataType = dataType;
        this.value = value;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public EsDataType getDataType() {
        return dataType;
    }

    public Object getValue() {
        return value;
    }
}
