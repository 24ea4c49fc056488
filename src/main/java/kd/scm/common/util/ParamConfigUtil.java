/*
 * Reads yes/no switches from the pur_updateparamconfig table by key and keeps the resolved Boolean
 * in the scm-common app cache. getCacheBooleanParamConfig checks that cache first, and only on a
 * miss calls getBooleanParamConfig, which queries the table; the result is then stored so later
 * calls skip the database. A key resolves to true only when its row exists and its paramvalue is
 * exactly "Y". A missing row, a null or empty value, or any other text gives false.
 */
package kd.scm.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.sdk.annotation.SdkDeprecated;

/**
 * service for param config
 */
@SdkDeprecated()
public final class ParamConfigUtil {
    /**
     * //参数表中的参数值：是
     */
    private static final String YES = "Y";
    /**
     * //参数表中的参数值：否
     */
    private static final String NO = "N";

    private static IAppCache getAppCache(){
        return AppCache.get("scm-common");
    }

    /**
     * //获取参数配置布尔值
     * @param paramKey 键
     * @return 是否
     * @deprecated
     */
    @Deprecated
    public static Boolean getBooleanParamConfig(String paramKey){
        // The starting true is overwritten by both branches below, so a key with no row returns
        // false, not true.
        Boolean flag=true;
        DynamicObject queryOne = QueryServiceHelper.queryOne("pur_updateparamconfig", "paramvalue",
                new QFilter[]{new QFilter("paramkey", "=", paramKey)});
        if (queryOne != null) {
            String paramvalue = queryOne.getString("paramvalue");
            flag = (paramvalue == null || paramvalue.isEmpty())?false:YES.equals(paramvalue);
        }else{
            flag=false;
        }
        return flag;
    }

    /**
     * //获取参数缓存配置布尔值
     * @param paramKey 键
     * @return 是否
     */
    public static Boolean getCacheBooleanParamConfig(String paramKey){
        Boolean cacheValue = getAppCache().get(paramKey,Boolean.class);
        // A stored false is also non-null, so both outcomes are cached after the first lookup, and
        // this method never rereads the table for a key once it is cached.
        if(cacheValue == null){
            cacheValue = getBooleanParamConfig(paramKey);
            getAppCache().put(paramKey, cacheValue);
        }
        return cacheValue;
    }


}
