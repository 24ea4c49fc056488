// Stand-in for the platform's IBillWebApiPlugin: a bill web-API plug-in; the web API calls its custom service with the request's parameters.
package kd.bos.bill;

import java.util.Map;

import kd.bos.entity.api.ApiResult;

public interface IBillWebApiPlugin {
	ApiResult doCustomService(Map<String, Object> params);
}
