/*
 * Keys for the adaptor factory, which compares each constant's value string to choose the adaptor
 * class it creates.
 */
package kd.scm.common.isccustomapi;

/**
 * Description: 自定义API类型枚举
 */
public enum CustomApiTypeEnum {

    KUAI_DI_100("kuaidi100"),

    JD_TOKEN("JD_TOKEN"),

    HTTP("HTTP"),

    JDPRO_GET_TRUSTNO("JDPRO_GET_TRUSTNO"),

    JDPRO_STRUST_LOGIN("JDPRO_STRUST_LOGIN");

    private String value;

    CustomApiTypeEnum(String val) {
        this.value = val;
    }

    public String getValue() {
        return value;
    }
}
