/*
 * Response bean for index creation. On success, error stays null and status keeps its int default
 * of 0, because only the failure body carries those fields.
 */
package kd.scm.common.es.response;

/**
 * 创建索引返回数据：失败时ES返回 {"error":{"type":...,"reason":...},"status":400}
 */
public class CreateIndexResponse extends ESResponseData {
    private ItermError error;
    private int status;

    public ItermError getError() {
        return error;
    }

    public void setError(ItermError error) {
        this.error = error;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
