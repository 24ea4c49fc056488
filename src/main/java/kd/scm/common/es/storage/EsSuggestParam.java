/*
 * Suggest parameters: field and prefix are required, and two options take defaults at
 * construction. The setters return this so calls can be chained, e.g. new EsSuggestParam("name",
 * "ab").setFuzziness(EsFuzziness.ONE).
 */
package kd.scm.common.es.storage;

/**
 * 联想（completion suggest）参数：completion 字段、输入前缀、编辑距离（默认 ZERO，即精确前缀）、是否去重（默认是）。
 */
public class EsSuggestParam {

    private final String field;

    private final String prefix;

    private EsFuzziness fuzziness = EsFuzziness.ZERO;

    /**
     * Defaults to true, so identical suggestion texts come back once unless the caller turns this
     * off.
     */
    private boolean skipDuplicates = true;

    public EsSuggestParam(String field, String prefix) {
        this.field = field;
        this.prefix = prefix;
    }

    public String getField() {
        return field;
    }

    public String getPrefix() {
        return prefix;
    }

    public EsFuzziness getFuzziness() {
        return fuzziness;
    }

    public EsSuggestParam setFuzziness(EsFuzziness fuzziness) {
        this.fuzziness = fuzziness;
        return this;
    }

    public boolean isSkipDuplicates() {
        return skipDuplicates;
    }

    public EsSuggestParam setSkipDuplicates(boolean skipDuplicates) {
        this.skipDuplicates = skipDuplicates;
        return this;
    }
}
