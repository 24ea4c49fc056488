/*
 * Serializable holder that pairs one field, entry or button of a target object with its
 * counterpart on the source bill for reconciliation mapping. Each side carries two strings,
 * targetobjcol/targetobjcolno and sourcebillcol/sourcebillcolno, and the pair as a whole has an
 * id. The no-arg constructor and setters let it be filled field by field, and the five-argument
 * constructor sets everything at once. Nothing is validated.
 */
package kd.scm.common.checkmapping;

import java.io.Serializable;

/**
 * 对账映射字段属性：一个字段、分录或按钮的元数据id、标识和名称（目标单或来源单一侧）
 */
public class PurCheckMappingFieldProp implements Serializable {

    /**
     * Fixed at 1 so that serialized copies stay readable while the field set is compatible; change
     * it when fields change incompatibly.
     */
    private static final long serialVersionUID = 1L;

    private String id;

    private String targetobjcol;

    private String targetobjcolno;

    private String sourcebillcol;

    private String sourcebillcolno;

    public PurCheckMappingFieldProp() {
    }

    /**
     * Arguments go in field order: id, then the target pair, then the source pair. Swapping the
     * two sides silently inverts the mapping, because all five are plain strings.
     */
    public PurCheckMappingFieldProp(String id, String targetobjcol, String targetobjcolno, String sourcebillcol,
        String sourcebillcolno) {
        this.id = id;
        this.targetobjcol = targetobjcol;
        this.targetobjcolno = targetobjcolno;
        this.sourcebillcol = sourcebillcol;
        this.sourcebillcolno = sourcebillcolno;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTargetobjcol() {
        return targetobjcol;
    }

    public void setTargetobjcol(String targetobjcol) {
        this.targetobjcol = targetobjcol;
    }

    public String getTargetobjcolno() {
        return targetobjcolno;
    }

    public void setTargetobjcolno(String targetobjcolno) {
        this.targetobjcolno = targetobjcolno;
    }

    public String getSourcebillcol() {
        return sourcebillcol;
    }

    public void setSourcebillcol(String sourcebillcol) {
        this.sourcebillcol = sourcebillcol;
    }

    public String getSourcebillcolno() {
        return sourcebillcolno;
    }

    public void setSourcebillcolno(String sourcebillcolno) {
        this.sourcebillcolno = sourcebillcolno;
    }
}
