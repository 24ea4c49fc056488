/*
 * Lists the analyzer names a mapping property can use; each constant holds its string value, which
 * getVal and toString both return.
 */
package kd.scm.common.es.storage;

public enum EsTokenizerType {

    STANDARD("standard"),
    IKMAXWORD("ik_max_word"),
    IKSMART("ik_smart"),
    NGRAM_ANALYZER("ngram_analyzer"),
    CUSTOM_ANALYZER1("custom_analyzer1"),
    CUSTOM_ANALYZER2("custom_analyzer2"),
    CUSTOM_ANALYZER3("custom_analyzer3"),
    ;

    private final String val;

    EsTokenizerType(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }

    @Override
    public String toString() {
        return val;
    }

    /**
     * Scans the constants for a case-sensitive match: fromVal("ik_smart") gives IKSMART, while
     * "IK_SMART", unknown text or null gives null.
     */
    public static EsTokenizerType fromVal(String val) {
        for (EsTokenizerType type : EsTokenizerType.values()) {
            if (type.getVal().equals(val)) {
                return type;
            }
        }
        return null;
    }
}
