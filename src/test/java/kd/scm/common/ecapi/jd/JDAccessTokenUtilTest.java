/*
 * Tests how JDAccessTokenUtil gets a JD access token for a company org. It first tries the refresh
 * token saved on the org's admission row, falls back to a password login with the mall account,
 * caches the result per org, and raises coded errors when no path works. Each test saves
 * admissions through admit and runs them against the loopback JD server, whose client and account
 * registry setUp rebuilds. JdMallServer.calls() records the host and path of every request, so
 * assertions on it pin the exact order of refresh and login attempts. setUp clears the ORM data
 * and the token cache first, otherwise tokens cached by an earlier test would hide the server
 * calls.
 */
package kd.scm.common.ecapi.jd;

import static kd.scm.common.TestData.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.jd.errorcode.JDAPIErrorCode;
import kd.scm.common.util.AESUtil;
import stubserver.JdMallServer;

/**
 * JD tokens against the HTTPS stand-in of JD's sign-in service (JVM settings: see pom argLine).
 */
public class JDAccessTokenUtilTest {


	/** An opened admission of tenant t1 for one company org (created as bos_org with the given id). */
	static DynamicObject admit(String platform, String mode, long orgId, String refreshToken, Date refreshExpiry) {
		DynamicObject admission = BusinessDataServiceHelper.newDynamicObject("pmm_ecadmit");
		admission.set("tenantid", "t1");
		// openstatus "2" is what makes the admission opened.
		admission.set("openstatus", "2");
		admission.set("platform", platform);
		admission.set("ecadmitmode", mode);
		// These credentials match the client registered in setUp, so the server accepts refresh
		// and login calls made with them.
		admission.set("client_id", "c1");
		admission.set("client_secret", "s1");
		DynamicObject row = admission.getDynamicObjectCollection("entryentity").addNew();
		row.set("companyorg", save("bos_org", "id", orgId, "name", "org" + orgId, "iscompany", true));
		// The refresh token decides the path: a token the server knows is refreshed, while "stale"
		// or "" leads to the login or default fallbacks.
		row.set("token", refreshToken);
		// The refresh-token expiry; with a past date such as inDays(-1) the lookup raises
		// JD_REFRESHTOKEN_EXPIRE.
		row.set("uneffectualdate", refreshExpiry);
		row.set("mallaccount", "buyer");
		// The account on the server is registered with plain "pw", so the password login succeeds
		// only when the stored value decrypts back to it.
		row.set("mallpwd", AESUtil.encryptToStringNew("pw"));
		SaveServiceHelper.save(new DynamicObject[] { admission });
		return admission;
	}

	static Date inDays(int days) {
		// The L suffix makes the product long: inDays(30) adds 2,592,000,000 ms, which is above
		// the int maximum of 2,147,483,647.
		return new Date(System.currentTimeMillis() + days * 86400000L);
	}

	@Before
	public void setUp() {
		ORM.clearAll();
		JDAccessTokenUtil.clearCache();
		JdMallServer.start();
		// reset empties the server's registry and call log, so clients and accounts must be added
		// after it, never before.
		JdMallServer.reset();
		JdMallServer.addClient("c1", "s1");
		JdMallServer.addAccount("buyer", "pw");
		// The tenant must equal the admissions' tenantid "t1", or the org lookups find nothing.
		RequestContext.get().setTenantId("t1");
	}

	@Test
	public void orgTokenIsRefreshedCachedAndFallsBackToLogin() {
		// Logs in directly with account and client to get a refresh token the server has issued.
		String login = JDAccessTokenUtil.getJDTokenJSON("buyer", "pw", null, "c1", "s1");
		String refreshToken = JSON.parseObject(login).getJSONObject("result").getString("refresh_token");
		admit("2", "0", 101L, refreshToken, inDays(30));
		admit("2", "0", 102L, "stale", inDays(30));
		// reset also clears the call log, so the list checked below holds only the calls of the
		// lookups that follow.
		JdMallServer.reset();
		JdMallServer.addClient("c1", "s1");
		JdMallServer.addAccount("buyer", "pw");
		// 服务端已忘记先前签发的 refresh token：101 也要走密码登录
		String token = JDAccessTokenUtil.getAccessTokenByOrgID("101", "t1");
		// The second lookup for 101 is served from the cache, which is why the call list still
		// holds only two entries.
		assertEquals(token, JDAccessTokenUtil.getJDAccessTokenWithCompany("101"));
		List<String> calls = JdMallServer.calls();
		// Exactly one refused refresh, then one password login.
		assertEquals("[bizapi.jd.com /oauth2/refresh_token, bizapi.jd.com /oauth2/access_token]", calls.toString());

		// 行政组织 301 的上级 101 为公司：空组织取当前组织所属公司，命中缓存
		save("bos_org", "id", 301L, "parent", 101L, "iscompany", false);
		RequestContext.get().setOrgId(301L);
		assertEquals(token, JDAccessTokenUtil.getJDAccessTokenWithCompany(""));
		assertEquals(token, JDAccessTokenUtil.getAccessToken());
		// Still two calls: both the empty-org lookup and getAccessToken came from the cache.
		assertEquals(2, JdMallServer.calls().size());

		// 102 holds "stale", so it logs in on its own and gets a different 32-character token.
		String other = JDAccessTokenUtil.getValidToken("102");
		assertTrue(other.length() == 32 && !other.equals(token));
		JDAccessTokenUtil.clearCache();
		// After clearCache the lookup asks the server again and gets a new token.
		assertNotEquals(token, JDAccessTokenUtil.getAccessTokenByOrgID("101", "t1"));
	}

	@Test
	public void refreshTokenKeptWhenServerAcceptsIt() {
		String login = JDAccessTokenUtil.getJDTokenJSON("buyer", "pw", null, "c1", "s1");
		admit("2", "0", 101L, JSON.parseObject(login).getJSONObject("result").getString("refresh_token"), inDays(30));
		admit("7", "1", 102L, "stale", inDays(30));
		// Here the server was not reset, so the saved refresh token is accepted and no login
		// follows.
		assertEquals(32, JDAccessTokenUtil.getAccessTokenByOrgID("101", "t1").length());
		// 京东工业品授权模式 1 走 oauth-iop 的刷新地址，失败后在 api-iop 密码登录
		assertEquals(32, JDAccessTokenUtil.getValidToken("102", "7").length());
		// One direct login, one accepted refresh for 101, then the refused refresh and password
		// login for 102.
		assertEquals("[bizapi.jd.com /oauth2/access_token, bizapi.jd.com /oauth2/refresh_token, "
				+ "oauth-iop.jd.com /iopOauth/accessToken, api-iop.jd.com /oauth2/access_token]", JdMallServer.calls().toString());
	}

	@Test
	public void defaultOrgAndDefaultTokenFallbacks() {
		// 101 is the first registered org but has no token: it must end at the default token, not recurse
		admit("2", "0", 101L, "", inDays(30));
		admit("2", "0", 102L, "", inDays(30));
		// An empty token yields "" from this method instead of an exception.
		assertEquals("", JDAccessTokenUtil.getJDAccessTokenWithCompany("102"));
		try {
			// With no registered empty credentials the fallback login is refused, and the error
			// carries GET_JDTOKEN_FAILED.
			JDAccessTokenUtil.getAccessTokenByOrgID("101", "t1");
			fail();
		} catch (KDBizException e) {
			assertEquals(JDAPIErrorCode.GET_JDTOKEN_FAILED, e.getErrorCode());
		}
		// Once the server accepts empty client and account values, the fallback for 102 reaches a
		// password login.
		JdMallServer.addClient("", "");
		JdMallServer.addAccount("", "");
		String token = JDAccessTokenUtil.getAccessTokenByOrgID("102", "t1");
		assertEquals(32, token.length());
		assertTrue(JdMallServer.calls().contains("bizapi.jd.com /oauth2/access_token"));

		ORM.clearAll();
		JDAccessTokenUtil.clearCache();
		// With no admission at all, getAccessToken still gets a token over the same fallback.
		assertEquals(32, JDAccessTokenUtil.getAccessToken().length());
		admit("2", "0", 103L, "stale", inDays(-1));
		try {
			JDAccessTokenUtil.getAccessTokenByOrgID("103", "t1");
			fail();
		} catch (KDBizException e) {
			assertEquals(JDAPIErrorCode.JD_REFRESHTOKEN_EXPIRE, e.getErrorCode());
		}
	}
}
