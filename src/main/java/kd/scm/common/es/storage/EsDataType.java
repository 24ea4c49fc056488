/*
 * Field types for index mappings. STRING and TEXT both render as "text", so they produce the same
 * mapping and switching between them changes nothing in ES.
 */
package kd.scm.common.es.storage;

/**
 * ES字段类型；toString 给出映射中写入的类型名。STRING 写作 text（ES 5 起不再接受 string）。
 */
public enum EsDataType {

    STRING("text"),
    TEXT("text"),
    KEYWORD("keyword"),
    LONG("long"),
    DOUBLE("double"),
    DATE("date"),
    NESTED("nested"),
    COMPLETION("completion"),
    ;

    private final String val;

    EsDataType(String val) {
        this.val = val;
    }

    @Override
    public String toString() {
        return val;
    }
}
