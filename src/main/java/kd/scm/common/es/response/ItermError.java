/*
 * Carries the type and reason strings of one failed item, referenced from ItemObject and filled
 * through its setters.
 */
package kd.scm.common.es.response;

/**
 * 内部错误类型
 */
public class ItermError {
    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    String reason;

    /**
     * Error type, e.g. resource_already_exists_exception.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
