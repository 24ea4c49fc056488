/*
 * Walks the mall API client through a token exchange and then form posts. The stub server and an
 * admission record for the tenant are set up first, a login gives a refresh token, and that is
 * traded for an access token. Posts check how parameters are encoded, that a refresh token is
 * refused, and what a failed connection or a certificate mismatch produce.
 */
package kd.scm.common.jd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.jd.errorcode.JDAPIErrorCode;
import stubserver.JdMallServer;

public class JDHttpsUtilTest {

	@Test
	public void formPostToJdApiWithTokenFromFacade() {
		ORM.clearAll();
		// Tokens are cached, so the cache is emptied before the stub server is reset.
		JDAccessTokenUtil.clearCache();
		JdMallServer.start();
		JdMallServer.reset();
		JdMallServer.addClient("c1", "s1");
		JdMallServer.addAccount("buyer", "pw");
		RequestContext.get().setTenantId("t1");
		DynamicObject admission = BusinessDataServiceHelper.newDynamicObject("pmm_ecadmit");
		admission.set("tenantid", "t1");
		// The admission record must carry the same client id and secret the stub registered, for
		// this tenant.
		admission.set("platform", "2");
		admission.set("client_id", "c1");
		admission.set("client_secret", "s1");
		SaveServiceHelper.save(new DynamicObject[] { admission });

		String login = JDAccessTokenUtil.getJDTokenJSON("buyer", "pw", "t1", "c1", "s1");
		String refreshToken = JSON.parseObject(login).getJSONObject("result").getString("refresh_token");
		// The access token comes from the refresh token found in the login answer.
		String token = JDAccessTokenUtil.getAccessTokenByRefreshToken(refreshToken, "t1");

		// "n=5," 去掉末尾逗号，值中的等号（如 base64 补位）原样发送
		JSONObject answer = JSON.parseObject(JDHttpsUtil.httpsJDPost("https://bizapi.jd.com/api/area/getCity",
				"token=" + token + "&n=5,&x=YWI="));
		assertEquals("5", answer.getJSONObject("result").getString("n"));
		assertEquals("YWI=", answer.getJSONObject("result").getString("x"));
		// A refresh token sent in place of an access token gets result code 1003.
		answer = JSON.parseObject(JDHttpsUtil.httpsJDPost("https://bizapi.jd.com/api/area/getCity", "token=" + refreshToken));
		assertEquals("1003", answer.getString("resultCode"));

		// 连接失败返回空串；证书与主机名不符时报证书校验失败
		assertEquals("", JDHttpsUtil.httpsJDPost("https://127.0.0.1:1/api/x", "a=1"));
		try {
			JDHttpsUtil.httpsJDPost("https://localhost/api/x", "a=1");
			fail();
		} catch (KDBizException e) {
			// A certificate mismatch raises a business exception with the key-store check error
			// code.
			assertEquals(JDAPIErrorCode.VERIFY_JKS_FAILED, e.getErrorCode());
		}
	}
}
