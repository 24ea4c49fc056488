/*
 * Maps a CustomApiTypeEnum constant to a new adaptor instance, creating a fresh object on each
 * call.
 */
package kd.scm.common.isccustomapi;

/**
 * Description: 自定义API适配器工厂类，用于调用自定义API
 */
public class CustomApiAdaptorFactory {

    public static CustomApiAdaptor getCustomAdaptor(CustomApiTypeEnum type) {
        // Compares value strings rather than the constants themselves; a null type throws
        // NullPointerException here.
        if (CustomApiTypeEnum.KUAI_DI_100.getValue().equals(type.getValue())) {
            return new CustomKuaiDiApiAdaptor();
        }else if (CustomApiTypeEnum.JD_TOKEN.getValue().equals(type.getValue())){
            return new CustomJDTokenAdaptor();
        }else if (CustomApiTypeEnum.HTTP.getValue().equals(type.getValue())){
            return new CustomHttpExecuteAdaptor();
        }else if(CustomApiTypeEnum.JDPRO_GET_TRUSTNO.getValue().equals(type.getValue())){
            return new CustomJDProGetTrustNoExecuteAdaptor();
        }else if(CustomApiTypeEnum.JDPRO_STRUST_LOGIN.getValue().equals(type.getValue())){
            return new CustomJDProSTrustLoginExecuteAdaptor();
        }
        // An unmatched type yields null, so callers need a null check before calling Invoke.
        return null;
    }
}
