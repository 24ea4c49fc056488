/*
 * Fixed edit distances from 0 to 2, plus AUTO, which lets ES choose the distance from the length
 * of the term.
 */
package kd.scm.common.es.storage;

/**
 * 联想查询允许的编辑距离；getVal 交给 ES 的 Fuzziness.build。
 */
public enum EsFuzziness {

    ZERO("0"),
    ONE("1"),
    TWO("2"),
    AUTO("AUTO"),
    ;

    private final String val;

    EsFuzziness(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
