/*
 * Classifies business types by the leading characters of their number: a number string, a loaded
 * bd_biztype object or a bd_biztype id all end up in IsBizType. Other methods query bd_biztype for
 * the ids whose number starts with given prefixes. Numbers starting with 604 or WX110 count as the
 * "Om" types.
 */
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.login.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 业务类型工具类
 */
public class BussinessTypeUtils {

    /**
     * 通用
     */
    public static final String BIZTYPE_GENERAL_110 = "110";

    /**
     * 商品
     */
    public static final String BIZTYPE_GOODS_140 = "140";

    public static final String BIZTYPE_PMOM_604 = "604";

    public static final String BIZTYPE_CPOM_WX110 = "WX110";

    public static final String BIZTYPE_ACCEPT_113 = "113";

    public static final String BIZTYPE_ACCEPT_112 = "112";

    public static boolean isOmBussinessType(String bussnissTypeNumber){
        // Same result as the 604 and WX110 prefix checks combined; a null or blank number gives
        // false. Example: "604001" gives true and "1604" gives false.
        return StringUtils.isNotBlank(bussnissTypeNumber)?bussnissTypeNumber.startsWith(BIZTYPE_PMOM_604) || bussnissTypeNumber.startsWith(BIZTYPE_CPOM_WX110):false;
    }

    public static boolean checkOmBussinessType(DynamicObject bussnissType){
        // Both checks read the object's "number" field, so a null object gives false.
        boolean isOmBusinessType = checkIsPmOmBussinessType(bussnissType) || checkIsCpOmBussinessType(bussnissType) ;
        return isOmBusinessType;
    }

    public static boolean checkIsPmOmBizTypeId(Long bussnissTypeId){
        return checkBizTypeId(bussnissTypeId , BIZTYPE_PMOM_604);
    }

    public static boolean checkIsPmOmBussinessType(DynamicObject bussnissType){
        return checkBussinessType(bussnissType, BIZTYPE_PMOM_604);
    }

    // 商品
    public static boolean checkIsMalPurchasingBussinessType(DynamicObject bussnissType){
        return checkBussinessType(bussnissType, BIZTYPE_GOODS_140);
    }

    public static boolean isPmOmBussinessType(String bussnissTypeNumber){
        return IsBizType(bussnissTypeNumber , BIZTYPE_PMOM_604);
    }

    public static boolean checkIsCpOmBizTypeId(Long bussnissTypeId){
        return checkBizTypeId(bussnissTypeId , BIZTYPE_CPOM_WX110);
    }

    public static boolean checkIsCpOmBussinessType(DynamicObject bussnissType){
        return checkBussinessType(bussnissType, BIZTYPE_CPOM_WX110);
    }

    public static boolean isIsCPOmBussinessType(String bussnissTypeNumber){
        return IsBizType(bussnissTypeNumber , BIZTYPE_CPOM_WX110);
    }

    public static boolean checkBizTypeId(Long bussnissTypeId , String suffix){
        if (!Objects.isNull(bussnissTypeId)) {
            // A null id returns false without a lookup; otherwise the type is loaded from cache
            // and checked by number.
            DynamicObject bizType = BusinessDataServiceHelper.loadSingleFromCache(bussnissTypeId, "bd_biztype");
            return checkBussinessType(bizType , suffix);
        }
        return false;
    }
    public static boolean checkBussinessType(DynamicObject bussnissType , String suffix){
        if(bussnissType != null){
            String number = bussnissType.getString("number");
            return IsBizType(number, suffix) ;
        }
        return false;
    }

    public static boolean IsBizType(String bizTypeNumber , String suffix){
        // The suffix argument is matched as a prefix, not as an exact value. Example: "1101"
        // matches "110", while "0110" does not.
        return StringUtils.isNotBlank(bizTypeNumber)?bizTypeNumber.startsWith(suffix):false;
    }

    public static List<Long> getPmOmBussnissTypeIds() {
        return getBussnissTypeIdsBySuffix(BIZTYPE_PMOM_604);
    }

    public static List<Long>  getOmBussnissTypeIds(){
        List<String> suffixList = new ArrayList<>();
        suffixList.add(BIZTYPE_PMOM_604);
        suffixList.add(BIZTYPE_CPOM_WX110);
        return getBussnissTypeIdsBySuffixs(suffixList);
    }

    private static List<Long> getBussnissTypeIdsBySuffixs(List<String> suffixs){
        List<Long> ids = new ArrayList<>();
        // Starts from an always-true filter; the first prefix is added with and, the rest with or.
        // For 604 and WX110 this gives 1=1 and number like '604%' or number like 'WX110%'. A null
        // or empty list leaves only 1=1, which returns every business type id.
        QFilter qf = QFilter.of("1=1");
        if(suffixs!=null){
            for(int i=0;i<suffixs.size();i++){
                String suffix = suffixs.get(i);
                if(i==0){
                    qf.and("number","like",suffix+"%");
                }else {
                    qf.or("number","like",suffix+"%");
                }
            }
        }

        DynamicObjectCollection bizTypes = QueryServiceHelper.query("bd_biztype",
                "id",
                new QFilter[]{qf});
        for(DynamicObject dy:bizTypes){
            // Ids are returned in query order, with no de-duplication.
            ids.add(dy.getLong("id"));
        }
        return ids;
    }

    public static List<Long> getBussnissTypeIdsBySuffix(String suffix){
        // Wraps one prefix so the single and multi-prefix lookups share one query path.
        List<String> suffixList = new ArrayList<>();
        suffixList.add(suffix);
        return getBussnissTypeIdsBySuffixs(suffixList);
    }

}
