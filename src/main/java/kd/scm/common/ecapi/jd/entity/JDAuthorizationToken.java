/*
 * Serializable bean carrying one authorization record: company and enterprise identifiers,
 * admission mode, access and refresh tokens with their expiry dates, company name, and mall
 * account and password. It has no logic of its own. Nothing here compares the expiry dates with
 * the current time; they are only stored for whoever decides whether a token is still usable or
 * must be refreshed.
 */
package kd.scm.common.ecapi.jd.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 京东授权令牌：公司组织、租户、商城账号及 access/refresh token 与其到期时间，存放于应用缓存。
 */
public class JDAuthorizationToken implements Serializable {

    /**
     * Fixed version id. Keep it when fields are added compatibly so that serialized copies already
     * stored can still be read.
     */
    private static final long serialVersionUID = 1L;

    private String companyID;
    private String enterpriseID;
    private String ecAdmitMode;
    private String refresh_token;
    /**
     * Expiry of refresh_token. It is null until set, and the getter and setter share the same Date
     * instance with callers.
     */
    private Date refresh_token_timeout;
    private String access_token;
    /**
     * Expiry of access_token, held the same way as the refresh expiry.
     */
    private Date access_token_timeout;
    private String companyName;
    private String mallAccount;
    /**
     * Stored and serialized together with the tokens exactly as the caller set it.
     */
    private String mallPwd;

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public String getEnterpriseID() {
        return enterpriseID;
    }

    public void setEnterpriseID(String enterpriseID) {
        this.enterpriseID = enterpriseID;
    }

    public String getEcAdmitMode() {
        return ecAdmitMode;
    }

    public void setEcAdmitMode(String ecAdmitMode) {
        this.ecAdmitMode = ecAdmitMode;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public Date getRefresh_token_timeout() {
        return refresh_token_timeout;
    }

    public void setRefresh_token_timeout(Date refresh_token_timeout) {
        this.refresh_token_timeout = refresh_token_timeout;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public Date getAccess_token_timeout() {
        return access_token_timeout;
    }

    public void setAccess_token_timeout(Date access_token_timeout) {
        this.access_token_timeout = access_token_timeout;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getMallAccount() {
        return mallAccount;
    }

    public void setMallAccount(String mallAccount) {
        this.mallAccount = mallAccount;
    }

    public String getMallPwd() {
        return mallPwd;
    }

    public void setMallPwd(String mallPwd) {
        this.mallPwd = mallPwd;
    }
}
