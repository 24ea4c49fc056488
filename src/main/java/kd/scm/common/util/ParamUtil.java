/*
 * Fetches application system parameters through SystemParamServiceHelper's cached loader. The
 * organization can be the current request's, the parameter root organization, or a given
 * organization id. Each loader builds an AppParam from the same view type, the app id and an org
 * id. The single-value getters look up one key in the returned map and turn a null map or a
 * missing key into an empty string, or into null for the object getters. getParamObj and
 * getParamObjByOrg convert a DynamicObject value into a map, and the Boolean getters parse the
 * text of a root-org value. getParamFromDB and getBillParam call the helper's per-parameter
 * methods instead of loading the whole map.
 */
package kd.scm.common.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.param.ParameterOrgUtils;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.sdk.annotation.SdkDeprecated;

/**
 * Description: 系统参数读取工具类
 */
@SdkDeprecated()
public class ParamUtil {

    private static Log log = LogFactory.getLog(ParamUtil.class);

    /**
     * 根据应用获取当前组织下的系统参数
     *
     * @param appId 应用id
     * @return -
     * @deprecated
     */
    @Deprecated
    public static Map<String, Object> getSysParameter(String appId) {
        AppParam appParam = new AppParam();
        // Every loader in this class sets the same view type, so the three loaders differ only in
        // which org id they pass.
        appParam.setViewType("15");
        appParam.setAppId(appId);
        // The org comes from the current RequestContext, so two users in different organizations
        // can get different maps for the same appId.
        appParam.setOrgId(RequestContext.get().getOrgId());

        Map<String, Object> systemMap = SystemParamServiceHelper.loadAppParameterFromCache(appParam);
        return systemMap;
    }

    /**
     * 从系统控制与参数的根域（根组织）获取系统参数。
     *
     * @param appId  应用
     * @return -
     */
    public static Map<String, Object> getSysCtrlParameter(String appId) {
        AppParam appParam = new AppParam();
        appParam.setViewType("15");
        appParam.setAppId(appId);

        // The root org comes from ParameterOrgUtils, so the result does not depend on the caller's
        // current organization.
        appParam.setOrgId(ParameterOrgUtils.getParamRootOrgId());

        Map<String, Object> systemMap = SystemParamServiceHelper.loadAppParameterFromCache(appParam);
        return systemMap;
    }

    public static Map<String, Object> getSysParameter(String appId, String orgID) {
        AppParam appParam = new AppParam();
        appParam.setViewType("15");
        appParam.setAppId(appId);

        // Long.valueOf throws NumberFormatException when orgID is null or not a decimal number,
        // and the exception reaches the caller.
        appParam.setOrgId(Long.valueOf(orgID));

        Map<String, Object> systemMap = SystemParamServiceHelper.loadAppParameterFromCache(appParam);
        return systemMap;
    }


    /**
     * 根据应用获取当前组织下的系统参数(系统参数制定为业务组织参数)，
     * 如果研发为系统管理员控制，需要使用getSysCtrlParam方法。
     *
     * @param appId  应用
     * @param paramPro 参数名
     * @return -
     * @deprecated
     */
    @Deprecated
    public static String getParam(String appId, String paramPro) {

        Map<String, Object> sysParaMap = getSysParameter(appId);
        // An empty string, not null, marks a missing map or key, so callers cannot tell an absent
        // parameter from one stored as empty text.
        String paramVal = "";
        if (null != sysParaMap) {
            Object val = sysParaMap.get(paramPro);
            if (null != val) {
                paramVal = val.toString();
            }
        }
        return paramVal;
    }

    /**
     * 取系统级参数，需要以研发为系统管理员配置的系统设置调用。
     *
     * @param appId
     * @param paramPro
     * @return
     */
    public static String getSysCtrlParam(String appId, String paramPro) {
        // 系统控制，取根组织中的系统参数
        Map<String, Object> sysParaMap = getSysCtrlParameter(appId);
        String paramVal = "";
        if (null != sysParaMap) {
            Object val = sysParaMap.get(paramPro);
            if (null != val) {
                paramVal = val.toString();
            }
        }
        return paramVal;
    }

    public static Map<String, String> getParam(String appId, String paramPro, Set<String> orgIdSet) {
        // Builds one entry per org id, keyed by the same string, and each org runs its own cached
        // load. An empty set gives an empty map. The capacity only presizes the map.
        Map<String, String> org_paramMap = new HashMap<>(1024);
        for (String orgId : orgIdSet) {

            Map<String, Object> sysParaMap = getSysParameter(appId, orgId);
            String paramVal = "";
            if (null != sysParaMap) {
                Object val = sysParaMap.get(paramPro);
                if (null != val) {
                    paramVal = val.toString();
                }
            }
            org_paramMap.put(orgId, paramVal);
        }

        return org_paramMap;
    }


    /**
     * 根据应用获取当前组织下的系统参数
     *
     * @param appId  应用
     * @param paramPro 参数名
     * @return -
     * @deprecated
     */
    @Deprecated
    public static String getParamFromDB(String appId, String paramPro) {

        // Uses getOrCreate rather than get, so it still has a context to read the org id from when
        // none exists yet.
        Object status = SystemParamServiceHelper.getAppParameter(appId, RequestContext.getOrCreate().getOrgId(), paramPro);
        String paramVal = "";
        if (null != status) {
            paramVal = status.toString();
        }
        return paramVal;
    }

    /**
     * 根据应用获取根组织下的系统参数
     *
     * @param appId  应用
     * @param paramPro 系统参数名称
     * @return -
     */
    public static Object getParamObj(String appId, String paramPro) {
        Map<String, Object> sysParaMap = getSysCtrlParameter(appId);
        Object val = null;
        if (null != sysParaMap) {
            val = sysParaMap.get(paramPro);
            // A basedata-style value is returned as a map built by DynamicObjectUtil rather than
            // as the DynamicObject, while any other value type is returned unchanged.
            if (val instanceof DynamicObject) {
                val = DynamicObjectUtil.object2Map((DynamicObject) val);
            }
        }
        return val;
    }

    /**
     * 根据应用获取指定组织下的系统参数
     *
     * @param appId  应用ID
     * @param paramPro 系统参数名称
     * @return -
     */
    public static Object getParamObjByOrg(String appId, String paramPro, String orgID) {
        Map<String, Object> sysParaMap = getSysParameter(appId, orgID);
        Object val = null;
        if (null != sysParaMap) {
            val = sysParaMap.get(paramPro);
            if (val instanceof DynamicObject) {
                val = DynamicObjectUtil.object2Map((DynamicObject) val);
            }
        }
        return val;
    }

    /**
     * 根据应用获取根组织下的系统参数
     *
     * @param paramKey 系统参数名称
     * @return -
     * @deprecated
     */
    @Deprecated
    public static Boolean getBooleanParam(String paramKey) {
        // Reads from the app id fixed here. Boolean.valueOf gives true only for the text "true" in
        // any letter case, so a stored "Y" or "1" yields false, as does a missing value.
        Object isAutoReceive = ParamUtil.getParamObj("eae607fb000143ac", paramKey);
        if (isAutoReceive != null) {
            return Boolean.valueOf(String.valueOf(isAutoReceive));
        }
        return false;
    }

    /**
     * 根据应用获取根组织下的系统参数
     *
     * @param paramKey 系统参数名称
     * @return -
     */
    public static Boolean getBooleanParam(String appId, String paramKey) {
        // This is the same parse as the one-argument overload, but the caller chooses the app. The
        // value is still read from the root organization.
        Object paramObj = ParamUtil.getParamObj(appId, paramKey);
        if (paramObj != null) {
            return Boolean.valueOf(String.valueOf(paramObj));
        }
        return false;
    }

    public static Object getBillParam(String formId, String paramKey) {
        // Reads a bill-level parameter by form id, which is a different source from the app
        // parameter maps above.
        return SystemParamServiceHelper.getBillParameter(formId, paramKey);
    }


}
