// Stand-in for the platform's RequestContext: one settable context per thread (tenant, user, org, language, user agent).
package kd.bos.context;

import java.util.UUID;

import kd.bos.lang.Lang;
import kd.bos.tenant.TenantInfo;

public class RequestContext {
	private static final ThreadLocal<RequestContext> CURRENT = new InheritableThreadLocal<>();

	private String tenantId = "tenant";
	private String accountId = "account";
	private String userId = "1";
	private String userName = "administrator";
	private long orgId = 1L;
	private Lang lang = Lang.zh_CN;
	private String userAgent = "";
	private String loginIP = "127.0.0.1";
	private String clientUrl = "http://127.0.0.1/ierp";
	private final String traceId = UUID.randomUUID().toString().replace("-", "");

	public static RequestContext get() {
		return getOrCreate();
	}

	public static RequestContext getOrCreate() {
		RequestContext ctx = CURRENT.get();
		if (ctx == null) {
			ctx = new RequestContext();
			CURRENT.set(ctx);
		}
		return ctx;
	}

	public static void set(RequestContext ctx) {
		CURRENT.set(ctx);
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	/** The stand-in knows the tenant by its id only, which also serves as its name. */
	public TenantInfo getTenantInfo() {
		return new TenantInfo(tenantId, tenantId);
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getCurrUserId() {
		return Long.parseLong(userId);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getOrgId() {
		return orgId;
	}

	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}

	public Lang getLang() {
		return lang;
	}

	public void setLang(Lang lang) {
		this.lang = lang;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getLoginIP() {
		return loginIP;
	}

	public void setLoginIP(String loginIP) {
		this.loginIP = loginIP;
	}

	public String getClientUrl() {
		return clientUrl;
	}

	public void setClientUrl(String clientUrl) {
		this.clientUrl = clientUrl;
	}

	public String getTraceId() {
		return traceId;
	}
}
