/*
 * Checks that PurWebApi dispatches a custom-service request by its apiname to the class registered
 * for that name in pbd_apiservice. With no methodname it calls service; with one it calls that
 * method. Failures are mapped to error codes. Registration runs once before all tests: echo points
 * at EchoService, and ghost points at a class name that does not exist.
 */
package kd.scm.common.webApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class PurWebApiTest {

	/** A service registered in the API service registry. */
	public static class EchoService implements IWebApiService {
		@Override
		public ApiResult service(Map<String, Object> params) {
			ApiResult r = new ApiResult();
			r.setSuccess(true);
			r.setData("echo:" + params.get("x"));
			return r;
		}

		public ApiResult upper(Map<String, Object> params) {
			ApiResult r = new ApiResult();
			r.setSuccess(true);
			r.setData(String.valueOf(params.get("x")).toUpperCase());
			return r;
		}

		/**
		 * Always throws, so the dispatcher's 500 path can be checked.
		 */
		public ApiResult broken(Map<String, Object> params) {
			throw new IllegalStateException("x is missing");
		}
	}

	@BeforeClass
	public static void register() {
		// Each pair is an api number and the service class name stored with it.
		for (String[] api : new String[][] { { "echo", EchoService.class.getName() }, { "ghost", "kd.scm.NoSuchService" } }) {
			DynamicObject obj = BusinessDataServiceHelper.newDynamicObject("pbd_apiservice");
			obj.set("number", api[0]);
			obj.set("serviceclass", api[1]);
			SaveServiceHelper.save(new DynamicObject[] { obj });
		}
	}

	/**
	 * Arguments alternate keys and values, so an odd count throws ArrayIndexOutOfBoundsException.
	 * Each call uses a new PurWebApi.
	 */
	private static ApiResult call(Object... keyValues) {
		Map<String, Object> params = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put((String) keyValues[i], keyValues[i + 1]);
		}
		IBillWebApiPlugin plugin = new PurWebApi();
		return plugin.doCustomService(params);
	}

	@Test
	public void requestGoesToTheRegisteredServiceOrItsMethod() {
		// A method the class lacks is expected to give a null result rather than an error.
		assertEquals("echo:abc", call("apiname", "echo", "x", "abc").getData());
		assertEquals("ABC", call("apiname", "echo", "methodname", "upper", "x", "abc").getData());
		assertEquals(null, call("apiname", "echo", "methodname", "service2", "x", "abc"));
		// 服务方法抛出异常：失败结果带错误码和异常信息
		ApiResult broken = call("apiname", "echo", "methodname", "broken");
		assertEquals("500", broken.getErrorCode());
		assertEquals("x is missing", broken.getMessage());
	}

	@Test
	public void missingNameIs400AndUnknownServiceIs404() {
		// A request with no apiname is expected to fail with 400.
		ApiResult noName = call("x", "abc");
		assertEquals("400", noName.getErrorCode());
		assertEquals(false, noName.getSuccess());
		// An unregistered name, and a registered one whose class cannot be found, are both
		// expected to give 404 with the api name in the message.
		for (String api : new String[] { "nope", "ghost" }) {
			ApiResult r = call("apiname", api);
			assertEquals("404", r.getErrorCode());
			assertTrue(r.getMessage(), r.getMessage().contains(api));
		}
	}
}
