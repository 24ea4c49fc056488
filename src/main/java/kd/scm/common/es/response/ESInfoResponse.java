/*
 * Bean whose version stays null when the response has no version object.
 */
package kd.scm.common.es.response;

/**
 * ES根路径 GET / 的返回数据，只取版本信息
 */
public class ESInfoResponse extends ESResponseData {
    private ESVersion version;

    public ESVersion getVersion() {
        return version;
    }

    public void setVersion(ESVersion version) {
        this.version = version;
    }
}
