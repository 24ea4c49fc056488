/*
 * Looks up currency exchange rates for an organization. An org id is resolved to its company
 * through OrgUnitServiceHelper, and the company's base accounting info supplies the exchange rate
 * table id. The rate is then read from bd_exrate_tree rows filtered by orgcur, cur and exctable.
 * Equal currencies short-circuit to 1, a rate that is not found yields 0 rather than null, and the
 * indirect rate of the swapped pair can serve when no direct row matches.
 */
package kd.scm.common.util;

import java.math.BigDecimal;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class ExchangeHelper {
    private static String EXRATE_DT = "bd_exrate_tree";
    private static String EXRATE_ORGCUR = "orgcur";
    private static String EXRATE_CUR = "cur";
    private static String EXRATE_EXCTABLE = "exctable";
    private static String EXRATE_EXCVAL = "excval";
    private static String EXRATE_INDIRECTEXRATE = "indirectexrate";

    /**
     * 根据核算组织id获取币别和汇率表
     * */
    public static Map<String, Long> getCurrencyAndExRateTable(Long orgId) {
        // An orgId of 0 skips every lookup and returns null.
        if (orgId != 0) {
            Map<String, Object> mapOrg =
                OrgUnitServiceHelper.getCompanyByOrg(orgId, Boolean.FALSE, Boolean.TRUE);
            // The company map must carry the company id under "id"; otherwise the method returns
            // null.
            if (mapOrg != null && mapOrg.get("id") != null) {
                Map<String, Long> map =
                    BaseDataServiceHelper.getBaseAccountingInfo((Long) mapOrg.get("id"));
                // An empty accounting info map is reported as null, the same as a missing one, so
                // callers test only one case.
                if (map == null || map.size() == 0) {
                    return null;
                }
                return map;
            }
        }
        return null;
    }

    /**
     * 根据核算组织id获取汇率表
     * */
    public static Long getExRateTable(Long orgId) {
        Long exRateTableId = null;
        if (orgId != 0) {
            Map<String, Object> mapOrg =
                OrgUnitServiceHelper.getCompanyByOrg(orgId, Boolean.FALSE, Boolean.TRUE);
            if (mapOrg != null && mapOrg.get("id") != null) {
                Map<String, Long> map =
                    BaseDataServiceHelper.getBaseAccountingInfo((Long) mapOrg.get("id"));
                if (map == null || map.size() == 0) {
                    return exRateTableId;
                }
                // The result is null when the accounting info has no exchangeRateTableID entry.
                exRateTableId = map.get("exchangeRateTableID");
            }
        }
        return exRateTableId;
    }

    /**
     * 根据核算组织id获取汇率
     * */
    public static BigDecimal getExChangeRateByOrg(Long targetCurId, Long curId, Long orgId) {
        BigDecimal exChangeRate = BigDecimal.ZERO;
        // The same currency gives a rate of 1 without resolving the table or querying.
        if (curId.equals(targetCurId)) {
            exChangeRate = BigDecimal.ONE;
        } else {
            Long exRateTableId = getExRateTable(orgId);
            // curId goes in the first position, which getExChangeRate matches against orgcur, and
            // targetCurId in the second, which it matches against cur.
            exChangeRate = ExchangeHelper.getExChangeRate(curId, targetCurId, exRateTableId);
        }
        return exChangeRate;
    }
    
    /**
     * 根据核算组织id获取汇率
     * */
    public static BigDecimal getExChangeRateByOrg(Long targetCurId, Long curId, Long orgId, boolean isIndirectexrate) {
    	BigDecimal exChangeRate = BigDecimal.ZERO;
    	if (curId.equals(targetCurId)) {
    		exChangeRate = BigDecimal.ONE;
    	} else {
    		Long exRateTableId = getExRateTable(orgId);
    		// This path behaves like the three-argument overload, except that the caller decides
    		// whether the indirect fallback may be used.
    		exChangeRate = ExchangeHelper.getExChangeRate(curId, targetCurId, exRateTableId, isIndirectexrate);
    	}
    	return exChangeRate;
    }

    /**
     * 根据币别和汇率表获取汇率
     * */
    public static BigDecimal getExChangeRate(Long targetCurId, Long curId, Long exRateTableId) {
    	// Defaults to allowing the indirect-rate fallback.
    	return getExChangeRate(targetCurId, curId, exRateTableId, true);
    }
    
    /**
     * 根据币别和汇率表获取汇率 是否需要根据本币获取间接汇率
     * isIndirectexrate true默认汇率
     * */
    public static BigDecimal getExChangeRate(Long targetCurId, Long curId, Long exRateTableId, boolean isIndirectexrate) {
    	BigDecimal exChangeRate = BigDecimal.ZERO;
    	if (curId.equals(targetCurId)) {
    		exChangeRate = BigDecimal.ONE;
    	} else {
    		QFilter q2 = new QFilter(EXRATE_CUR, "=", curId);
    		QFilter q1 = new QFilter(EXRATE_ORGCUR, "=", targetCurId);
    		QFilter q3 = new QFilter(EXRATE_EXCTABLE, "=", exRateTableId);
    		QFilter[] filters = new QFilter[] {q1, q2, q3};
    		// loadSingle selects only the excval field; the three filters are combined, so one row
    		// of the table is expected for the pair.
    		DynamicObject exchangeRateObj = BusinessDataServiceHelper.loadSingle(EXRATE_DT, EXRATE_EXCVAL, filters);
    		if (exchangeRateObj != null) {
    			exChangeRate = exchangeRateObj.getBigDecimal(EXRATE_EXCVAL);
    		} else if(isIndirectexrate) {
    			QFilter qtc = new QFilter(EXRATE_CUR, "=", targetCurId);
    			QFilter qc = new QFilter(EXRATE_ORGCUR, "=", curId);
    			QFilter qt = new QFilter(EXRATE_EXCTABLE, "=", exRateTableId);
    			filters = new QFilter[] {qtc, qc, qt};
    			exchangeRateObj = BusinessDataServiceHelper.loadSingle(EXRATE_DT, EXRATE_INDIRECTEXRATE, filters);
    			if (exchangeRateObj != null) {
    				exChangeRate = exchangeRateObj.getBigDecimal(EXRATE_INDIRECTEXRATE);
    			}
    		}
    	}
    	// The rate stays zero when neither query finds a row or when the fallback is disabled.
    	return exChangeRate;
    }


}
