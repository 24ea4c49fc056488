/*
 * Adaptor returning a String from the API numbered scm-common-kuaidi100, importing its .dts
 * resource when the API is missing.
 */
package kd.scm.common.isccustomapi;

import java.util.Map;

/**
 * Description: 自定义的快递100接口适配器
 */
public class CustomKuaiDiApiAdaptor extends CustomApiAdaptor<String> {

    @Override
    public String Invoke(Map<String, Object> params) {
        return InvokeISCCustomApi("scm-common-kuaidi100","resources/scm-common-kuaidi100.dts", params);
    }
}
