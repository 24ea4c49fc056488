/*
 * Adaptor returning a String from the API numbered scm-common-JDProGetTrustNo, importing its .dts
 * resource when missing.
 */
package kd.scm.common.isccustomapi;

import java.util.Map;

public class CustomJDProGetTrustNoExecuteAdaptor extends CustomApiAdaptor<String> {

    @Override
    public String Invoke(Map params) {
        return InvokeISCCustomApi("scm-common-JDProGetTrustNo","resources/scm-common-JDProGetTrustNo.dts", params);
    }
}
