/*
 * Reads interface and collaboration settings. Four lookups query enabled, status C rows of
 * pur_apiconfig through the cached loader and differ only in the system code and the fields they
 * select. The has and get checks read the connecterp, iscblink, issendoldmsg and isenableinvcloud
 * entries of one parameter group through ParamUtil, and isJCY and hasEASConfig combine that
 * parameter data with the system 1 config row. Other helpers resolve user numbers from the request
 * context or the ISC link settings, and isSyn maps a base-data entity key to a sync flag on a
 * config row. All members are static and share only the logger.
 */
package kd.scm.common.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.common.ORMUtil;
import kd.scm.common.systemjoint.SystemJointChannelHelper;
import kd.sdk.annotation.SdkDeprecated;

/**
 * Holds only static helpers and constants; the class carries the SDK deprecation marker, and many
 * of its methods are also marked deprecated.
 */
@SdkDeprecated
public class ApiConfigUtil {

    /**
     * hasCQScmConfig compares connecterp with this value; EAS_SOURCE, XK_SOURCE and REPC_SOURCE
     * are matched the same way by hasEASScmConfig, hasXKScmConfig and hasRepcConfig.
     */
    public static final String XH_SOURCE = "0";

    public static final String EAS_SOURCE = "eas";

    public static final String XK_SOURCE = "k3cloud";

    public static final String REPC_SOURCE = "repc";
    
    public static final String IERP_SOURCE = "ierp";

    private static final Log log = LogFactory.getLog(ApiConfigUtil.class);

     /**
         * 获取EAS接口配置
         */
    @Deprecated
    public static DynamicObject getEasConfig() {
        // param maps a field name to an operator and value pair, which ORMUtil.map2QFilter
        // receives to build the query filter. Here that is status = C, enable = 1 and system = 1,
        // all given as strings.
        Map<String, Map<String, Object>> param = new HashMap<String, Map<String, Object>>(4);
        Map<String, Object> statusParam = new HashMap<String, Object>(1);
        statusParam.put("=", "C");
        param.put("status", statusParam);

        Map<String, Object> enableParam = new HashMap<String, Object>(1);
        enableParam.put("=", "1");
        param.put("enable", enableParam);

        Map<String, Object> systemParam = new HashMap<String, Object>(1);
        systemParam.put("=", "1");
        param.put("system", systemParam);

        // Only this lookup selects the issyn flags that isSyn reads, so they must stay in this
        // list for isSyn to work on the returned row.
        String selectFields =
            "id,system,ip,status,port,dbname,language,username,password,license,enablelog,"
                + "enablecache,issynorg,issynuser,issynunitgroup,issynunit,issyncurrency,"
                + "issynsettype,issynpaycond,issynsupgroup,issynsupplier,issynmatgroup,"
                + "issynmaterial,issynbizgroup,issynbizperson,issynwarehouse,issynlocation,"
                + "issynlot,issynproject,issyntrace,islock";
        Map<Object, DynamicObject> dynaObjs =
            BusinessDataServiceHelper.loadFromCache("pur_apiconfig", selectFields,
                ORMUtil.map2QFilter(param));
        // If several rows match, config ends up holding whichever entry the loop visits last. With
        // no match it stays null, which is what hasEASConfig and isJCY test for.
        DynamicObject config = null;
        for (Map.Entry<Object, DynamicObject> entry : dynaObjs.entrySet()) {
            config = entry.getValue();
        }
        return config;
    }

     /**
         * 获取票易证接口配置
         */
    @Deprecated
    public static DynamicObject getPiaoZoneConfig() {
        Map<String, Map<String, Object>> param = new HashMap<String, Map<String, Object>>(4);
        Map<String, Object> statusParam = new HashMap<String, Object>(1);
        statusParam.put("=", "C");
        param.put("status", statusParam);

        Map<String, Object> enableParam = new HashMap<String, Object>(1);
        enableParam.put("=", "1");
        param.put("enable", enableParam);

        Map<String, Object> systemParam = new HashMap<String, Object>(1);
        // Same filter as getEasConfig except for system code 2. The field list carries client
        // credentials instead of the sync flags.
        systemParam.put("=", "2");
        param.put("system", systemParam);

        String selectFields =
                "id,system,ip,status,port,client_secret,client_id,tid,username,password,enablelog";
        Map<Object, DynamicObject> dynaObjs =
                BusinessDataServiceHelper.loadFromCache("pur_apiconfig", selectFields,
                        ORMUtil.map2QFilter(param));
        DynamicObject config = null;
        for (Map.Entry<Object, DynamicObject> entry : dynaObjs.entrySet()) {
            config = entry.getValue();
        }
        return config;
    }

     /**
         * 获取金蝶云接口配置
         */
    @Deprecated
    public static DynamicObject getKingdeeCloudConfig() {
        Map<String, Map<String, Object>> param = new HashMap<String, Map<String, Object>>(4);
        Map<String, Object> statusParam = new HashMap<String, Object>(1);
        statusParam.put("=", "C");
        param.put("status", statusParam);

        Map<String, Object> enableParam = new HashMap<String, Object>(1);
        enableParam.put("=", "1");
        param.put("enable", enableParam);

        Map<String, Object> systemParam = new HashMap<String, Object>(1);
        // Same pattern with system code 4 and the credential field list; the result is the last
        // row visited, or null.
        systemParam.put("=", "4");
        param.put("system", systemParam);

        String selectFields =
                "id,system,ip,status,port,client_secret,client_id,tid,username,password,enablelog";
        Map<Object, DynamicObject> dynaObjs =
                BusinessDataServiceHelper.loadFromCache("pur_apiconfig", selectFields,
                        ORMUtil.map2QFilter(param));
        DynamicObject config = null;
        for (Map.Entry<Object, DynamicObject> entry : dynaObjs.entrySet()) {
            config = entry.getValue();
        }
        return config;
    }

     /**
         * 获取SCM协同云接口配置
         */
    @Deprecated
    public static DynamicObject get_CQScm_CloudConfig() {
        Map<String, Map<String, Object>> param = new HashMap<String, Map<String, Object>>(4);
        Map<String, Object> statusParam = new HashMap<String, Object>(1);
        statusParam.put("=", "C");
        param.put("status", statusParam);

        Map<String, Object> enableParam = new HashMap<String, Object>(1);
        enableParam.put("=", "1");
        param.put("enable", enableParam);

        Map<String, Object> systemParam = new HashMap<String, Object>(1);
        // Same pattern with system code 5; callers must handle null when no enabled, status C row
        // exists.
        systemParam.put("=", "5");
        param.put("system", systemParam);

        String selectFields =
                "id,system,ip,status,port,client_secret,client_id,tid,username,password,enablelog";
        Map<Object, DynamicObject> dynaObjs =
                BusinessDataServiceHelper.loadFromCache("pur_apiconfig", selectFields,
                        ORMUtil.map2QFilter(param));
        DynamicObject config = null;
        for (Map.Entry<Object, DynamicObject> entry : dynaObjs.entrySet()) {
            config = entry.getValue();
        }
        return config;
    }

    @Deprecated
    public static boolean hasCQScmConfig() {
        Object obj = ParamUtil.getParamObj("eae607fb000143ac", "connecterp");
        boolean hasConfig = false;
        // True only when connecterp is non-blank and equals XH_SOURCE, the string 0. A missing or
        // blank parameter gives false.
        if (StringUtils.isNotBlank(obj) && StringUtils.equals(ApiConfigUtil.XH_SOURCE, (String) obj)) {
            hasConfig = true;
        }
        return hasConfig;
    }

    @Deprecated
    public static boolean hasEASScmConfig() {
        Object obj = ParamUtil.getParamObj("eae607fb000143ac", "connecterp");
        // A blank or missing connecterp gives false. Otherwise String.valueOf lets a value of any
        // type be compared with eas.
        if (StringUtils.isNotBlank(obj)) {
            return EAS_SOURCE.equals(String.valueOf(obj));
        }
        return false;
    }

    @Deprecated
    public static boolean hasXKScmConfig() {
        Object obj = ParamUtil.getParamObj("eae607fb000143ac", "connecterp");
        // Same check as hasEASScmConfig, but against k3cloud.
        if (StringUtils.isNotBlank(obj)) {
            return XK_SOURCE.equals(String.valueOf(obj));
        }
        return false;
    }
    public static boolean hasRepcConfig() {
        // The default joint channel is checked first. When its record's number is
        // constellationrepcscm, the method returns true without reading connecterp.
        Object jointchanneldata = SystemJointChannelHelper.getDefaultJointChannelId();
        DynamicObject  jointCacheData = null;
        if(jointchanneldata != null){
            jointCacheData = SystemJointChannelHelper.getJointChannelData(String.valueOf(jointchanneldata));
        }
        if(jointCacheData != null){
            String jointsystemtype = jointCacheData.getString("number");
            if("constellationrepcscm".equals(jointsystemtype)){
                return true;
            }
        }
        // This fallback runs when there is no default channel, its record is missing, or its
        // number differs. The result is true only if connecterp is repc.
        Object obj = ParamUtil.getParamObj("eae607fb000143ac", "connecterp");
        if (StringUtils.isNotBlank(obj)) {
            return REPC_SOURCE.equals(String.valueOf(obj));
        }
        return false;
    }

    public static String assembleISCProxyUserNumber() {
        // iscblink must be a Map. Anything else, including null, ends in the SRMDATAERRORCODE001
        // exception rather than an empty number.
        Object iscblink = ParamUtil.getParamObj("eae607fb000143ac", "iscblink");
        String proxyUsernumber = "";
        if (iscblink instanceof Map) {
            Object proxyUser = ((Map)iscblink).get("ierp_proxy_user");
            // A proxy user stored inline as a Map supplies its number directly. Otherwise the link
            // record is loaded from isc_database_link by the id held in iscblink, and its
            // ierp_proxy_user reference is read; a null reference leaves the empty string.
            if (proxyUser instanceof Map) {
                proxyUsernumber = ((Map)proxyUser).get("number").toString();
                log.info("proxyUsernumberParam:" + proxyUsernumber);
            } else {
                DynamicObject linkCache = BusinessDataServiceHelper
                        .loadSingleFromCache(((Map)iscblink).get("id"), "isc_database_link");
                DynamicObject ierpProxyUser = linkCache.getDynamicObject("ierp_proxy_user");
                if (ierpProxyUser != null) {
                    proxyUsernumber = ierpProxyUser.getString("number");
                    log.info("proxyUsernumberDb:" + proxyUsernumber);
                }
            }
        } else {
            String errorMessage = "协同无法处理当前数据，请联系管理员检查系统对接信息。";
            throw new KDException(new ErrorCode("SRMDATAERRORCODE001", errorMessage), new Object[0]);
        }
        return proxyUsernumber;
    }

    public static String assembleCurrencyUserNumber() {
        String userNumber = "";
        // Looks up the current user by getCurrUserId in bos_user. The result is that user's
        // number, or the empty string when no row is found.
        QFilter prodfilter = new QFilter("id", "=", RequestContext.get().getCurrUserId());
        DynamicObject bosUser = BusinessDataServiceHelper
                .loadSingleFromCache("bos_user", new QFilter[]{prodfilter});
        if (bosUser != null) {
            userNumber = bosUser.getString("number");
        }
        return userNumber;
    }

    /**
     * 判断是否存在EAS平台配置
     */
    @Deprecated
    public static boolean hasEASConfig() {
        DynamicObject config = getEasConfig();
        boolean hasConfig = false;
        // A matching system 1 row is enough on its own. Otherwise the result is whatever isJCY
        // decides, so the integration settings can stand in for a missing config row.
        if (null != config || isJCY()) {
            hasConfig = true;
        }
        return hasConfig;
    }

    /**
     * 获取协同参数中对接的ERP类型
     */
    public static String getConnectErp() {
        Object obj = ParamUtil.getParamObj("eae607fb000143ac" , "connecterp");
        // Non-string values come back in their String.valueOf form. A blank or missing value
        // becomes the empty string, never null.
        if (StringUtils.isNotBlank(obj)) {
            return String.valueOf(obj);
        }
        return "";
    }

    /**
     * 判断是否是集成云 判断逻辑 协同参数里connecterp为eas、k3cloud、ierp或k3cloud_sdk，iscblink不为空，且EAS接口配置为空
     */
    @Deprecated
    public static boolean isJCY() {
        // The system 1 config row is read first; if such a row exists, the result is false
        // whatever the parameters say.
        DynamicObject dyn = getEasConfig();
        String database_type;
        Object obj = ParamUtil.getParamObj("eae607fb000143ac" , "iscblink");
        // When iscblink is non-null it must be a Map, because the code casts it to read
        // database_type.
        if (obj != null) {
            Object connecterp = ParamUtil.getParamObj("eae607fb000143ac" , "connecterp");
            database_type = String.valueOf(((Map<?, ?>)obj).get("database_type"));
            // For example, iscblink set, connecterp k3cloud_sdk and no system 1 row gives true,
            // while connecterp repc gives false. equals is called on the raw connecterp object, so
            // only a String value can match.
            if (null != connecterp && database_type != null
                    && ("eas".equals(connecterp) || "k3cloud".equals(connecterp)
                            || "ierp".equals(connecterp) || "k3cloud_sdk".equals(connecterp))
                    && null == dyn) {
                if (null != obj) {
                    return true;
                }
                return false;
            }

        }
        return false;
    }

    public static DynamicObject getExtUser() {
        // Filters pur_extuser on the current user's id and enable = 1. The id is parsed from
        // getUserId into a Long, so it must be numeric. As in the config lookups, the last
        // matching row is returned, or null when none matches.
        Map<String, Map<String, Object>> param = new HashMap<String, Map<String, Object>>(1);
        Map<String, Object> userParam = new HashMap<String, Object>(1);
        userParam.put("=", Long.valueOf(RequestContext.get().getUserId()));
        param.put("userid", userParam);

        Map<String, Object> enableParam = new HashMap<String, Object>(1);
        enableParam.put("=", "1");
        param.put("enable", enableParam);

        String selectFields = "id,userid,number,password";
        Map<Object, DynamicObject> dynaObjs =
            BusinessDataServiceHelper.loadFromCache("pur_extuser", selectFields,
                ORMUtil.map2QFilter(param));
        DynamicObject config = null;
        for (Map.Entry<Object, DynamicObject> entry : dynaObjs.entrySet()) {
            config = entry.getValue();
        }
        return config;
    }

    /**
     * 基础数据是否同步
     * 
     * @param bdKey 要判断的基础数据编码
     */
    public static boolean isSyn(DynamicObject config, String bdKey) {
        // Defaults to true, so a null config or a key without a case below counts as synchronised.
        boolean isSyn = true;
        if (null != config) {
            // For example, isSyn(config, "bd_material") returns the row's issynmaterial flag,
            // while a key such as "bd_customer" falls to the default and returns true. Each case
            // reads one issyn field selected by getEasConfig.
            switch (bdKey) {
            case "bd_supplier":
                isSyn = config.getBoolean("issynsupplier");
                break;
            case "bd_suppliergroup":
                isSyn = config.getBoolean("issynsupgroup");
                break;
            case "bd_material":
                isSyn = config.getBoolean("issynmaterial");
                break;
            case "bd_materialgroup":
                isSyn = config.getBoolean("issynmatgroup");
                break;
            case "bd_currency":
                isSyn = config.getBoolean("issyncurrency");
                break;
            case "bd_measureunits":
                isSyn = config.getBoolean("issynunit");
                break;
            case "bd_measureunitsgroup":
                isSyn = config.getBoolean("issynunitgroup");
                break;
            case "bd_paycondition":
                isSyn = config.getBoolean("issynpaycond");
                break;
            case "bd_settlementtype":
                isSyn = config.getBoolean("issynsettype");
                break;
            case "bos_org":
                isSyn = config.getBoolean("issynorg");
                break;
            case "bos_user":
                isSyn = config.getBoolean("issynuser");
                break;
            case "pur_bizperson":
                isSyn = config.getBoolean("issynbizperson");
                break;
            case "pur_bizgroup":
                isSyn = config.getBoolean("issynbizgroup");
                break;
            case "bd_warehouse":
                isSyn = config.getBoolean("issynwarehouse");
                break;
            case "bd_location":
                isSyn = config.getBoolean("issynlocation");
                break;
            case "bd_project":
                isSyn = config.getBoolean("issynproject");
                break;
            case "pur_trace":
                isSyn = config.getBoolean("issyntrace");
                break;
            default:
                isSyn = true;
                break;
            }
        }
        return isSyn;
    }

    public static boolean hasOldMsgConfig() {
        // A missing parameter means true. A present one is true only when its text is true in any
        // letter case, so a value such as 1 or yes gives false.
        Object isSendOldMsg = ParamUtil.getParamObj("eae607fb000143ac" , "issendoldmsg");
        if(isSendOldMsg != null){
            return Boolean.parseBoolean(String.valueOf(isSendOldMsg));
        }
        return true;
    }

    /**
     * 判断协同参数中是否启用isenableinvcloud
     * */
    public static boolean hasInvCloudConfig() {
        // Parses the value the same way as hasOldMsgConfig, but a missing parameter gives false
        // instead of true.
        Object isenableinvcloud = ParamUtil.getParamObj("eae607fb000143ac" , "isenableinvcloud");
        if(isenableinvcloud != null){
            return Boolean.parseBoolean(String.valueOf(isenableinvcloud));
        }
        return false;
    }
}
