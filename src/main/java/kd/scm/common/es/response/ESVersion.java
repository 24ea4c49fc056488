/*
 * Keeps the version as the raw dotted string. No parsing happens here.
 */
package kd.scm.common.es.response;

/**
 * ES服务器版本信息，number 如 "6.8.23"
 */
public class ESVersion {
    private String number;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
