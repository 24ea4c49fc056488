/*
 * Adaptor returning a String from the API numbered scm-common-JDProSTrustLogin, importing its .dts
 * resource when missing.
 */
package kd.scm.common.isccustomapi;

import java.util.Map;

public class CustomJDProSTrustLoginExecuteAdaptor extends CustomApiAdaptor<String> {

    @Override
    public String Invoke(Map<String, Object> params) {
        return InvokeISCCustomApi("scm-common-JDProSTrustLogin","resources/scm-common-JDProSTrustLogin.dts", params);
    }
}
