/*
 * Adaptor returning a String from the API numbered scm-common-httpclient, importing its .dts
 * resource when the API is missing.
 */
package kd.scm.common.isccustomapi;

import java.util.Map;

/**
 * Description:自定义的Http接口适配器
 *
 */
public class CustomHttpExecuteAdaptor extends CustomApiAdaptor<String> {

    @Override
    public String Invoke(Map params) {
        return InvokeISCCustomApi("scm-common-httpclient","resources/scm-common-httpclient.dts", params);
    }
}
