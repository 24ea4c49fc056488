/*
 * Gets and caches access tokens for the JD business API for each tenant and company organization,
 * using the admission records in pmm_ecadmit. Entry points first look up a cached
 * JDAuthorizationToken under the key tenant id plus org id. On a miss, they read the stored
 * refresh token, mall account and decrypted password from pmm_ecadmit and exchange the refresh
 * token for an access token. When that exchange returns blank or a success of false, a password
 * grant signed with an MD5 digest replaces both tokens. Access tokens count as valid for one day
 * from fetch time, while the refresh-token expiry decides whether the cached entry is dropped and
 * an expiry error is raised. Tenants without a stored token fall back to their first registered
 * company org, or to a default token kept under the kingdeeID key suffix.
 */
package kd.scm.common.ecapi.jd;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.scm.common.ecapi.httpsutil.HttpClientUtil;
import kd.scm.common.ecapi.jd.entity.JDAuthorizationToken;
import kd.scm.common.ecapi.util.EcDateUtil;
import kd.scm.common.ecapi.util.JDMD5Util;
import kd.scm.common.jd.errorcode.JDAPIErrorCode;
import kd.scm.common.util.AESUtil;
import kd.scm.common.util.OrgUtil;
import kd.sdk.annotation.SdkDeprecated;

import net.sf.json.JSONObject;

/**
 * Holds no instance state; all token state lives in the app cache region named below, keyed per
 * tenant and org.
 */
@SdkDeprecated
public class JDAccessTokenUtil {

    /**
     * Name of the AppCache region; keys inside it join the tenant id and an org id, so tenant "t1"
     * with org "800301" gives "t1800301".
     */
    private static final String CACKE_KEY_JD_AUTHORIZATION_TOKEN = "JDAuthorizationToken";
    private static final Log log = LogFactory.getLog(JDAccessTokenUtil.class);
    /**
     * Used as the cache key suffix and as both ids of the default token; getClient maps an
     * enterprise id equal to this value to blank client credentials.
     */
    private static final String kingdeeTokenID = "kingdeeID";

    /**
     * Returns null on a miss, and callers treat null as the signal to rebuild the token from
     * pmm_ecadmit.
     */
    private static JDAuthorizationToken getJDAuthorizationTokenFromCache(String key) {
        IAppCache appCache = AppCache.get(CACKE_KEY_JD_AUTHORIZATION_TOKEN);
        return appCache.get(key, JDAuthorizationToken.class);
    }

    /**
     * Callers mutate tokenInfo in place, so they must put it again after a refresh for later
     * lookups to see the new access token.
     */
    private static void cacheJDAuthorizationToken(String key, JDAuthorizationToken tokenInfo) {
        IAppCache appCache = AppCache.get(CACKE_KEY_JD_AUTHORIZATION_TOKEN);
        appCache.put(key, tokenInfo);
    }

    /**
     * Called when the refresh token is no longer usable, so that the next lookup reloads from
     * pmm_ecadmit instead of reusing the stale entry.
     */
    private static void removeJDAuthorizationTokenFromCache(String key) {
        IAppCache appCache = AppCache.get(CACKE_KEY_JD_AUTHORIZATION_TOKEN);
        appCache.remove(key);
    }

    /***
     *
     * @param companyOrgID  	格式如：800301
     */
    public static String getAccessTokenByOrgID(String companyOrgID, String enterpriseid) {
        // A cache hit skips the database and goes straight to validation. On a miss, the loaded
        // token gets a fresh access token before it is cached, so updateTokenInfo then finds it
        // current.
        JDAuthorizationToken tokenInfo = getJDAuthorizationTokenFromCache(
                RequestContext.get().getTenantId() + companyOrgID);
        if (tokenInfo == null) {
            tokenInfo = getJDAuthorizationToken(companyOrgID, enterpriseid);
            // The returned string is discarded because the call writes the new access token and
            // its expiry into tokenInfo.
            getAccessTokenByRefreshToken(tokenInfo);
            cacheJDAuthorizationToken(RequestContext.get().getTenantId() + companyOrgID, tokenInfo);
        }
        updateTokenInfo(tokenInfo, companyOrgID);

        return tokenInfo.getAccess_token();
    }

    /**
     * A null refresh expiry counts as unusable here, unlike in isTokenOutOfDate, which reports
     * null as not expired. Either case removes the cache entry and throws JD_REFRESHTOKEN_EXPIRE
     * with the company name.
     */
    private static void updateTokenInfo(JDAuthorizationToken tokenInfo, String companyOrgID) {
        if (tokenInfo.getRefresh_token_timeout() != null && !isTokenOutOfDate(tokenInfo)) {
            if (isAccessTokenOutOfDate(tokenInfo)) {
                getAccessTokenByRefreshToken(tokenInfo);
                cacheJDAuthorizationToken(RequestContext.get().getTenantId() + companyOrgID, tokenInfo);
            }
        } else {
            removeJDAuthorizationTokenFromCache(RequestContext.get().getTenantId() + companyOrgID);
            throw new KDBizException(JDAPIErrorCode.JD_REFRESHTOKEN_EXPIRE, tokenInfo.getCompanyName());
        }
    }

    /***
     * 根据ID和租户id获取token
     */
    public static JDAuthorizationToken getJDAuthorizationToken(String companyOrgID, String enterpriseid) {

        // errorMsg records both ids so that a failure names the org and tenant involved; the empty
        // token is replaced by getValidTokenInfo.
        JDAuthorizationToken tokenInfo = new JDAuthorizationToken();
        StringBuffer errorMsg = new StringBuffer();
        errorMsg.append("companyOrgID-->").append(companyOrgID);
        errorMsg.append("enterpriseID-->").append(enterpriseid);
        try {
            tokenInfo = getValidTokenInfo(companyOrgID, EcPlatformEnum.ECPLATFORM_JD.getVal());
            // 查询不到token时，找默认的token
            if (StringUtils.isBlank(tokenInfo.getCompanyID()) && StringUtils.isBlank(tokenInfo.getEnterpriseID())) {
                // Example: a tenant with orgs [800301, 800302] asks for 800302, which has no
                // stored token. The default is 800301, so that org's cached token, or a recursive
                // load for 800301, is used. The recursive call passes the default org itself, so
                // it lands in the else branch if it also lacks a token, which limits the recursion
                // to one level.
                String defaultCompanyId = getDefaultCompanyOrg(enterpriseid);
                if (null != defaultCompanyId && !defaultCompanyId.equals(companyOrgID)) {
                    JDAuthorizationToken jdAuthorizationTokenFromCache = getJDAuthorizationTokenFromCache(
                            RequestContext.get().getTenantId() + getDefaultCompanyOrg(enterpriseid));
                    tokenInfo = jdAuthorizationTokenFromCache != null ? jdAuthorizationTokenFromCache :
                            getJDAuthorizationToken(defaultCompanyId, enterpriseid);
                } else {
                    // No registered company org, or this org is the first one: use the default token
                    // cached under the kingdeeID suffix.
                    tokenInfo = getDefaultAccessToken();
                }
            }
        } catch (Exception e) {
            // Any failure is rewrapped as GET_JDTOKEN_FAILED, including a NumberFormatException
            // from a non-numeric org id and the KDBizException from getDefaultAccessToken.
            // Business exceptions keep their type but carry errorMsg instead of their own message.
            if (e instanceof KDBizException) {
                // 业务类异常,从京东平台获取token失败
                throw new KDBizException(JDAPIErrorCode.GET_JDTOKEN_FAILED, errorMsg);
            } else {
                throw new KDException(JDAPIErrorCode.GET_JDTOKEN_FAILED, "****" + errorMsg + e.getMessage());
            }
        }
        // A loaded token whose uneffectualdate is already past is rejected here, while a null date
        // passes.
        if (isTokenOutOfDate(tokenInfo)) {
            throw new KDBizException(JDAPIErrorCode.JD_REFRESHTOKEN_EXPIRE, tokenInfo.getCompanyName());
        }
        return tokenInfo;
    }

    /**
     * Returns an empty token rather than null when no row matches or the row's token is blank;
     * callers detect this by a blank companyID or enterpriseID. enterpriseID is set to the current
     * tenant id, which later selects the client id and secret in getClient.
     */
    private static JDAuthorizationToken getValidTokenInfo(String companyOrgID, String platform) {
        JDAuthorizationToken tokenInfo = new JDAuthorizationToken();
        String tanentId = RequestContext.get().getTenantId();
        DynamicObject dynamicObject = getEcmaDynamicObject(tanentId, companyOrgID, platform);
        if (null != dynamicObject && StringUtils.isNotBlank(dynamicObject.getString("entryentity.token"))) {
            tokenInfo.setCompanyID(companyOrgID);
            tokenInfo.setEnterpriseID(tanentId);
            tokenInfo.setEcAdmitMode(dynamicObject.getString("ecadmitmode"));
            tokenInfo.setRefresh_token(dynamicObject.getString("entryentity.token"));
            tokenInfo.setRefresh_token_timeout(dynamicObject.getDate("entryentity.uneffectualdate"));
            tokenInfo.setCompanyName(dynamicObject.getString("entryentity.companyorg.name"));
            tokenInfo.setMallAccount(dynamicObject.getString("entryentity.mallaccount"));
            // The password is stored encrypted and decrypted here because the password grant
            // hashes the plain value.
            tokenInfo.setMallPwd(AESUtil.decryptToStringNew(dynamicObject.getString("entryentity.mallpwd")));
        }
        return tokenInfo;
    }

    public static DynamicObject getEcmaDynamicObject(String enterpriseid, String companyOrgID, String platform) {
        // Dotted entryentity fields come from the entry rows, and queryOne yields at most one row
        // even when several entries match.
        String selectFields = "ecadmitmode,entryentity.mallaccount,entryentity.mallpwd,"
                + "entryentity.token,entryentity.uneffectualdate,entryentity.companyorg.name";
        // Only rows with openstatus "2" on the requested platform, excluding ECPLATFORM_SELF,
        // qualify. Long.parseLong throws NumberFormatException for a null or non-numeric
        // companyOrgID.
        QFilter qfiter = new QFilter("tenantid", "=", enterpriseid)
                .and(new QFilter("openstatus", "=", "2"))
                .and(new QFilter("platform", "=", platform))
                .and(new QFilter("platform", "!=", EcPlatformEnum.ECPLATFORM_SELF.getVal()))
                .and(new QFilter("entryentity.companyorg", "=", Long.parseLong(companyOrgID)));

        DynamicObject dynamicObject = QueryServiceHelper.queryOne("pmm_ecadmit", selectFields,
                new QFilter[]{qfiter});
        return dynamicObject;
    }

    public static JDAuthorizationToken getDefaultAccessToken() {
        // Requests a token through the password grant on the JD platform host with the fixed
        // arguments shown.
        String json = getJDTokenJSON("", "", null, "", "");
        JSONObject node = JSONObject.fromObject(json);
        // A success of false throws GET_KDTOKEN_FAILED carrying the raw response text.
        if (node.optBoolean("success")) {
            JSONObject value = node.getJSONObject("result");

            String refreshToken = value.optString("refresh_token");
            String accessToken = value.optString("access_token");
            // The access expiry is set locally to one day from now rather than read from the
            // response. refresh_token_expires is read as epoch milliseconds; a missing value gives
            // 0, which is the epoch, and isTokenOutOfDate then reports it as expired.
            Calendar now = Calendar.getInstance();
            now.add(Calendar.DATE, 1);
            long expires = value.optLong("refresh_token_expires");
            Date timeOutDate = new Date(expires);

            JDAuthorizationToken tokenInfo = new JDAuthorizationToken();
            // Both ids are kingdeeID, which sends later refreshes of this token through
            // getClient's blank-credential branch.
            tokenInfo.setCompanyID(kingdeeTokenID);
            tokenInfo.setEnterpriseID(kingdeeTokenID);
            tokenInfo.setRefresh_token(refreshToken);
            tokenInfo.setRefresh_token_timeout(timeOutDate);
            tokenInfo.setAccess_token_timeout(now.getTime());
            tokenInfo.setAccess_token(accessToken);
            // Cached under tenant id plus kingdeeID, the same key that getAccessTokenByKD reads.
            cacheJDAuthorizationToken(RequestContext.get().getTenantId() + kingdeeTokenID, tokenInfo);

            return tokenInfo;
        }
        throw new KDBizException(JDAPIErrorCode.GET_KDTOKEN_FAILED, json);
    }

    /***
     * 判断refresh token是否已过期
     * 返回true为过期
     */
    public static boolean isTokenOutOfDate(JDAuthorizationToken result) {
        // A null refresh expiry counts as not expired. Example: a timeout of yesterday is before
        // now, so the result is true.
        if (result.getRefresh_token_timeout() != null &&
                result.getRefresh_token_timeout().before(Calendar.getInstance().getTime())) {
            return true;
        }
        return false;
    }

    /***
     * 判断accessToken是否已过期
     * 返回true为过期
     */
    public static boolean isAccessTokenOutOfDate(JDAuthorizationToken result) {
        // Requires a non-null access timeout. Because the timeout is fetch time plus one day, a
        // token fetched at 10:00 becomes stale after 10:00 the next day.
        if (result.getAccess_token_timeout().before(Calendar.getInstance().getTime())) {
            return true;
        }
        return false;
    }

    /***
     * 获取指定客户ID的accessToken
     */
    public static String getAccessTokenByKD(String enterpriseID) {
        // A tenant with any registered company org uses the per-org flow for its first org. Only a
        // blank enterprise id or an empty org list reaches the default token below.
        String companyid = null;
        if (StringUtils.isNotBlank(enterpriseID)) {
            companyid = getDefaultCompanyOrg(enterpriseID);
        }
        if (StringUtils.isNotBlank(companyid)) {
            return getAccessTokenByOrgID(companyid, enterpriseID);
        }
        JDAuthorizationToken tokenInfo = getJDAuthorizationTokenFromCache(
                RequestContext.get().getTenantId() + kingdeeTokenID);
        // The default token is fetched again entirely when it is missing or its refresh expiry has
        // passed. Only the access token is refreshed when that alone is stale.
        if (tokenInfo == null || isTokenOutOfDate(tokenInfo)) {
            tokenInfo = getDefaultAccessToken();
        }
        if (isAccessTokenOutOfDate(tokenInfo)) {
            getAccessTokenByRefreshToken(tokenInfo);
            cacheJDAuthorizationToken(RequestContext.get().getTenantId() + kingdeeTokenID, tokenInfo);
        }
        return tokenInfo.getAccess_token();
    }


    /***
     * 取第一个注册的公司组织
     */
    private static String getDefaultCompanyOrg(String enterpriseID) {
        // Returns null for an empty list; for example, [800301, 800302] gives "800301".
        List<Long> idList = getRegisterCompanyOrgList(enterpriseID);
        return idList.size() > 0 ? String.valueOf(idList.get(0).longValue()) : null;
    }

    public static String getAccessTokenByRefreshToken(JDAuthorizationToken tokenInfo) {
        // Fixed to the JD platform; it updates tokenInfo in place and returns the new access
        // token.
        return getAccessTokenByRefreshToken(tokenInfo, EcPlatformEnum.ECPLATFORM_JD.getVal());
    }

    /**
     * Fallback for when the refresh exchange fails: it re-authenticates with the stored mall
     * account and password. Client credentials come from the tenant's pmm_ecadmit row for the
     * platform.
     */
    private static void setInfoByAccessToken(JDAuthorizationToken tokenInfo, String platform) {
        String enterpriseid = tokenInfo.getEnterpriseID();

        Map<String, String> jdMap = getClient(enterpriseid, platform);
        String json = getJDTokenJSONWithPlatform(tokenInfo.getMallAccount(), tokenInfo.getMallPwd(),
                jdMap.get("client_id"), jdMap.get("client_secret"), platform);
        JSONObject node = JSONObject.fromObject(json);
        if (node.optBoolean("success")) {
            JSONObject value = node.getJSONObject("result");

            String refreshToken = value.optString("refresh_token");
            String accessToken = value.optString("access_token");
            Calendar now = Calendar.getInstance();
            now.add(Calendar.DATE, 1);
            long expires = value.optLong("refresh_token_expires");
            Date timeOutDate = new Date(expires);

            // Unlike the refresh path, this also replaces the refresh token and its expiry, so the
            // next refresh uses the new one.
            tokenInfo.setRefresh_token(refreshToken);
            tokenInfo.setRefresh_token_timeout(timeOutDate);
            tokenInfo.setAccess_token_timeout(now.getTime());
            tokenInfo.setAccess_token(accessToken);
        } else {
            throw new KDBizException(JDAPIErrorCode.GET_KDTOKEN_FAILED, json);
        }
    }

    /**
     * Always uses the JD platform client and the default JD host, whatever platform the tenant is
     * on. The access_token is read at the top level or under result.
     */
    public static String getAccessTokenByRefreshToken(String refreshToken, String enterpriseid) {
        Map<String, String> jdMap = getClient(enterpriseid);
        Map<String, String> params = new HashMap<>(3);
        params.put("refresh_token", refreshToken);
        params.put("client_id", jdMap.get("client_id"));
        params.put("client_secret", jdMap.get("client_secret"));
        String json = HttpClientUtil.postForEntity("https://bizapi.jd.com/oauth2/refresh_token", params);
        return getJSONObjectByKey(json, "access_token");
    }

    /**
     * Sends the same request as the public refresh method but returns the raw JSON instead of
     * extracting a field.
     */
    private static String getAccessTokenJson(String refreshToken, String enterpriseid) {
        Map<String, String> jdMap = getClient(enterpriseid);
        Map<String, String> params = new HashMap<>(3);
        params.put("refresh_token", refreshToken);
        params.put("client_id", jdMap.get("client_id"));
        params.put("client_secret", jdMap.get("client_secret"));
        return HttpClientUtil.postForEntity("https://bizapi.jd.com/oauth2/refresh_token", params);
    }

    public static String getJDTokenJSON(String userName, String passWord, String enterpriseid, String clientId,
            String secreatId) {

        return getJDTokenJSONWithPlatform(userName, passWord, clientId, secreatId,
                EcPlatformEnum.ECPLATFORM_JD.getVal());
    }

    private static String getJDTokenJSONWithPlatform(String userName, String passWord, String clientId,
            String secreatId, String platform) {

        // Both the password field and the signature use MD5, and the password is sent as its
        // digest, never in plain form.
        String pswd = JDMD5Util.getMD5Str(passWord);
        String grant_type = "access_token";
        String nowStr = EcDateUtil.getFormatCurrentTime();

        // The signature input wraps the other values in the client secret on both sides, in this
        // fixed order: secret, timestamp, client id, user name, hashed password, grant type,
        // secret. The resulting digest is upper-cased.
        String tempSign = secreatId + nowStr + clientId + userName + pswd + grant_type + secreatId;
        String sign = JDMD5Util.getMD5Str(tempSign).toUpperCase();

        Map<String, String> params = new HashMap<>(6);
        params.put("grant_type", grant_type);
        params.put("client_id", clientId);
        params.put("timestamp", nowStr);
        params.put("username", userName);
        params.put("password", pswd);
        params.put("sign", sign);

        String apiServiceUrl = "https://bizapi.jd.com";
        // The pro platform value switches to its own host, and every other platform uses the
        // default host.
        if (EcPlatformEnum.ECPLATFORM_JDPRO.getVal().equals(platform)) {
            apiServiceUrl = "https://api-iop.jd.com";
        }
        return HttpClientUtil.postForEntity(apiServiceUrl + "/oauth2/access_token", params);
    }

    /**
     * Reads the key at the top level first and falls back to the result object, so an empty
     * top-level value also falls through. If result is absent, getJSONObject throws a
     * JSONException.
     */
    private static String getJSONObjectByKey(String json, String key) {
        JSONObject node = JSONObject.fromObject(json);
        if (!StringUtils.isEmpty(node.optString(key))) {
            return node.optString(key);
        }
        JSONObject rs = node.getJSONObject("result");
        return rs.getString(key);
    }

    public static List<Long> getRegisterCompanyOrgList(String enterpriseID) {
        return OrgUtil.getRegisterCompanyOrgList(enterpriseID);
    }

    public static Map<String, String> getClient(String enterpriseid) {
        return getClient(enterpriseid, EcPlatformEnum.ECPLATFORM_JD.getVal());
    }

    /**
     * Null or kingdeeID yields blank client id and secret without any query. Otherwise, a missing
     * pmm_ecadmit row for the tenant and platform throws GET_JDTOKEN_FAILED.
     */
    private static Map<String, String> getClient(String enterpriseid, String platform) {
        Map<String, String> map = new HashMap<>();
        if (enterpriseid == null || enterpriseid.equals(kingdeeTokenID)) {
            map.put("client_secret", "");
            map.put("client_id", "");
        } else {
            QFilter tanantFilter = new QFilter("tenantid", "=", enterpriseid);
            QFilter platformFilter = new QFilter("platform", "=", platform);
            platformFilter.and("platform", "!=", EcPlatformEnum.ECPLATFORM_SELF.getVal());
            String selectFields = "client_id,client_secret";
            DynamicObject dynamicObject = QueryServiceHelper.queryOne("pmm_ecadmit", selectFields,
                    new QFilter[]{tanantFilter.and(platformFilter)});

            if (dynamicObject == null) {
                throw new KDBizException(JDAPIErrorCode.GET_JDTOKEN_FAILED, ResManager
                        .loadKDString("jdclientid为空", "JDAccessTokenUtil_0", "scm-common"));
            }
            map.put("client_secret", dynamicObject.getString("client_secret"));
            map.put("client_id", dynamicObject.getString("client_id"));
        }
        return map;
    }


    /**
     * 获取京东accessToken
     *
     * @param orgId 组织id，如果为空，取当前登录人所在组织
     */
    public static String getJDAccessTokenWithCompany(String orgId) {
        // Returns the empty string when a KDException was caught and logged. A blank orgId first
        // resolves the company org from the current user's admin org.
        String token = "";
        String enterpriseId = RequestContext.getOrCreate().getTenantId();
        try {
            if (StringUtils.isNotBlank(orgId)) {
                token = getAccessTokenByOrgID(orgId, enterpriseId);
            } else {
                Long adminOrgId = RequestContext.getOrCreate().getOrgId();
                String companyOrgId = OrgUtil.getCompanyOrgByAdminOrg(adminOrgId);
                token = getAccessTokenByOrgID(companyOrgId, enterpriseId);
            }
            log.info("租户ID:" + enterpriseId + ";财务组织:" + orgId);
        } catch (KDException e) {
            log.error("@@@kd.scm.common.ecapi.jd.JDAccessTokenUtil.getJDAccessTokenWithCompany 获取Token失败，传入组织："
                    + orgId, e);
        }
        return token;
    }

    /**
     * 获取当前租户的京东accessToken
     */
    public static String getAccessToken() {
        // Uses the tenant of the current request context, creating a context if none exists.
        String enterpriseId = RequestContext.getOrCreate().getTenantId();
        return JDAccessTokenUtil.getAccessTokenByKD(enterpriseId);
    }

    /**
     * 清除Token缓存
     */
    public static void clearCache() {
        // Clears every key in the token region and also HttpClientUtil's cache, so the next calls
        // reload tokens from pmm_ecadmit and the remote service.
        IAppCache appCache = AppCache.get(CACKE_KEY_JD_AUTHORIZATION_TOKEN);
        appCache.clear();
        HttpClientUtil.clearCache();
    }

    public static String getValidToken(String companyOrgID) {
        log.info("getValidToken.companyOrgID:" + companyOrgID);
        return getValidToken(companyOrgID, EcPlatformEnum.ECPLATFORM_JD.getVal());
    }

    /**
     * Returns an empty string instead of throwing when no admission entry exists for the platform
     * or no stored token is found for the org; an expired refresh token still throws.
     */
    public static String getValidToken(String companyOrgID, String platform) {
        log.info("getValidToken.companyOrgID:" + companyOrgID);
        String token = "";
        int count = 0;
        String cacheKey = RequestContext.get().getTenantId() + companyOrgID;
        // This count filters on platform and openstatus only, not on tenant or org.
        QFilter platformFilter = new QFilter("platform", "=", platform)
                .and(new QFilter("openstatus", "=", "2"));
        platformFilter.and("platform", "!=", EcPlatformEnum.ECPLATFORM_SELF.getVal());
        String selectFields = "entryentity.id";
        try (DataSet ds = QueryServiceHelper.queryDataSet("getValidToken", "pmm_ecadmit", selectFields,
                new QFilter[]{platformFilter}, null)) {
            // The DataSet is closed by try-with-resources once the count is taken.
            count = ds.count("entryentity.id", true);
        }
        // Only when at least one entry id matches; otherwise the result is an empty string.
        if (count > 0) {
            JDAuthorizationToken tokenInfo = getJDAuthorizationTokenFromCache(cacheKey);
            if (tokenInfo == null) {
                tokenInfo = getValidTokenInfo(companyOrgID, platform);
                // 查询不到token时返回空
                if (StringUtils.isBlank(tokenInfo.getCompanyID()) || StringUtils.isBlank(tokenInfo.getEnterpriseID())) {
                    return token;
                }
                // The refresh uses the caller's platform, so the pro platform goes to its own
                // host.
                getAccessTokenByRefreshToken(tokenInfo, platform);
                cacheJDAuthorizationToken(cacheKey, tokenInfo);
            }
            // Applies the same validity rule as updateTokenInfo, but with the given platform for
            // any refresh.
            if (tokenInfo.getRefresh_token_timeout() != null && !isTokenOutOfDate(tokenInfo)) {
                if (isAccessTokenOutOfDate(tokenInfo)) {
                    getAccessTokenByRefreshToken(tokenInfo, platform);
                    cacheJDAuthorizationToken(RequestContext.get().getTenantId() + companyOrgID, tokenInfo);
                }
            } else {
                removeJDAuthorizationTokenFromCache(RequestContext.get().getTenantId() + companyOrgID);
                throw new KDBizException(JDAPIErrorCode.JD_REFRESHTOKEN_EXPIRE, tokenInfo.getCompanyName());
            }
            token = tokenInfo.getAccess_token();
        }
        return token;
    }

    /**
     * Exchanges the stored refresh token for a new access token and falls back to the password
     * grant on failure. On the normal path, only the access token and its one-day expiry change,
     * while the refresh token and its expiry stay as loaded.
     */
    private static String getAccessTokenByRefreshToken(JDAuthorizationToken tokenInfo, String platform) {
        String json = getAccessTokenJson(tokenInfo.getRefresh_token(), tokenInfo.getEnterpriseID(), platform,
                tokenInfo.getEcAdmitMode());

        // A blank response, or a success that reads as "false", triggers the password grant; a
        // boolean false in the JSON comes back from getJSONObjectByKey as the text "false".
        if (StringUtils.isBlank(json) || StringUtils.equals(getJSONObjectByKey(json, "success"), "false")) {
            setInfoByAccessToken(tokenInfo, platform);
            return tokenInfo.getAccess_token();
        }

        String accessToken = getJSONObjectByKey(json, "access_token");
        tokenInfo.setAccess_token(accessToken);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        tokenInfo.setAccess_token_timeout(calendar.getTime());
        return accessToken;
    }

    /**
     * Picks the endpoint: the default host for JD, the pro host for the pro platform, and a
     * separate OAuth host when the pro platform comes with ecadmitmode "1". The client values are
     * looked up for the same platform.
     */
    private static String getAccessTokenJson(String refreshToken, String enterpriseid, String platform,
                                             String ecadmitmode) {
        Map<String, String> jdMap = getClient(enterpriseid, platform);
        Map<String, String> params = new HashMap<>(3);
        params.put("refresh_token", refreshToken);
        params.put("client_id", jdMap.get("client_id"));
        params.put("client_secret", jdMap.get("client_secret"));
        String apiServiceUrl = "https://bizapi.jd.com";
        if (EcPlatformEnum.ECPLATFORM_JDPRO.getVal().equals(platform)) {
            apiServiceUrl = "https://api-iop.jd.com";
        }
        String url = apiServiceUrl + "/oauth2/refresh_token";
        if (EcPlatformEnum.ECPLATFORM_JDPRO.getVal().equals(platform) && "1".equals(ecadmitmode)) {
            url = "https://oauth-iop.jd.com/iopOauth/accessToken";
        }
        return HttpClientUtil.postForEntity(url, params);
    }
}
