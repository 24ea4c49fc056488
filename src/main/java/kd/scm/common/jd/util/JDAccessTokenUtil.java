/*
 * Forwards every call, unchanged, to the same-named static method of
 * kd.scm.common.ecapi.jd.JDAccessTokenUtil and returns its result. Token lookup, token refresh and
 * cache clearing therefore behave exactly as that class does. The class keeps no state of its own
 * and is marked deprecated for both Java and the SDK.
 */
package kd.scm.common.jd.util;

import kd.sdk.annotation.SdkDeprecated;

@Deprecated
@SdkDeprecated
public class JDAccessTokenUtil{

	public static String getAccessTokenByOrgID(String companyOrgID, String enterpriseid){
		return kd.scm.common.ecapi.jd.JDAccessTokenUtil.getAccessTokenByOrgID(companyOrgID, enterpriseid);
	}

	public static String getAccessTokenByKD(String enterpriseID){
		return kd.scm.common.ecapi.jd.JDAccessTokenUtil.getAccessTokenByKD(enterpriseID);
	}

	public static String getAccessTokenByRefreshToken(String refreshToken,String enterpriseid){
		return kd.scm.common.ecapi.jd.JDAccessTokenUtil.getAccessTokenByRefreshToken(refreshToken, enterpriseid);
	}

	public static String getJDTokenJSON(String userName, String passWord, String enterpriseid, String clientId,
			String secreatId){
		return kd.scm.common.ecapi.jd.JDAccessTokenUtil.getJDTokenJSON(userName, passWord, enterpriseid, clientId, secreatId);
	}

	public static void clearCache(){
		kd.scm.common.ecapi.jd.JDAccessTokenUtil.clearCache();
	}
}
