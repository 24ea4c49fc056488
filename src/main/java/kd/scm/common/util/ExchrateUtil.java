/*
 * Fills the local-currency amount, tax and tax-inclusive amount on an entry row by multiplying the
 * row's values by its exchange rate and rounding to the local currency's amount precision. The
 * row-index overload picks the row from entryentity1 and always reads taxamount. The row overload
 * resolves the rate and precision, then calls the private converter once for each of the three
 * fields. Field names are built from caller suffixes: getsuffix picks the source fields and
 * setsuffix the targets.
 */
package kd.scm.common.util;

import java.math.BigDecimal;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class ExchrateUtil {
	private static Log log = LogFactory.getLog(ExchrateUtil.class);
	/**
	 * 计算原币金额、税额等相应的本位币金额
	 * @param dynamicObject 单据头
	 * @param rowIndex 行索引
	 * @param getsuffix 获取单据体字段后缀名
	 * @param setsuffix 设置单据体字段后缀名
	 * 
	 * */
	public static void setLocalPrice(DynamicObject dynamicObject, int rowIndex, String getsuffix, String setsuffix) {
		DynamicObjectCollection dyns = dynamicObject.getDynamicObjectCollection("entryentity1");
		// rowIndex indexes the entryentity1 collection directly, and the row is passed on with
		// taxamount as the tax-inclusive source.
		DynamicObject col = dyns.get(rowIndex);
		ExchrateUtil.setLocalPrice(col, getsuffix, setsuffix, true);
	}
	/**
	 * 填充本币金额、税额等
	 * @param entry 单据体行对象
	 * @param getsuffix 获取单据体字段后缀名
	 * @param setsuffix 设置单据体字段后缀名
	 * @param taxamount true对应字段taxamount，否则为intaxamount
	 * */
	public static void setLocalPrice(DynamicObject entry, String getsuffix, String setsuffix,boolean taxamount) {
		if (entry != null) {
			BigDecimal exchrate = entry.getBigDecimal("entryexchrate");
			Integer amtprecision = null;
			// The precision is read only when a rate exists. A missing rate or a missing
			// entryloccurr leaves all three target fields unchanged.
			if (exchrate != null) {
				DynamicObject loccurr = entry.getDynamicObject("entryloccurr");
				if(loccurr != null){
					amtprecision = loccurr.getInt("amtprecision");
				}
			}
			if(exchrate != null && amtprecision != null){
				// With getsuffix "1" and setsuffix "2", amount1 is read and locamount2 is written;
				// the same pattern applies to tax and the tax-inclusive amount.
				BigDecimal amount = entry.getBigDecimal("amount"+getsuffix);
				ExchrateUtil.setLocalPrice(entry, "locamount"+setsuffix, amount, exchrate, amtprecision);
				BigDecimal tax = entry.getBigDecimal("tax"+getsuffix);
				ExchrateUtil.setLocalPrice(entry, "loctax"+setsuffix, tax, exchrate, amtprecision);
				BigDecimal intaxamount = null;
				// The taxamount flag chooses whether loctaxamount is derived from taxamount or
				// from intaxamount.
				if(taxamount){
					intaxamount = entry.getBigDecimal("taxamount"+getsuffix);
				}else{
					intaxamount = entry.getBigDecimal("intaxamount"+getsuffix);
				}

				ExchrateUtil.setLocalPrice(entry, "loctaxamount"+setsuffix, intaxamount, exchrate, amtprecision);
			}
		}
	}

	private static void setLocalPrice(DynamicObject col, String targetName,BigDecimal amount, BigDecimal exchrate, Integer amtprecision) {
		// A null source value skips only that target field and keeps its existing value, while the
		// other fields are still converted.
		if(col != null && amount != null && exchrate != null){
			// Rounding is half up. For example, 12.36 × 0.125 = 1.545,
			// which becomes 1.55 at precision 2. A precision of 0 or less leaves the product
			// unscaled.
			BigDecimal targetAmount = amount.multiply(exchrate);
			if (amtprecision != null && amtprecision > 0) {
				targetAmount = targetAmount.setScale(amtprecision, BigDecimal.ROUND_HALF_UP);
			}
			col.set(targetName, targetAmount);
		}
	}

	/**
	 * 根据核算组织id获取当前组织对应公司的币别和汇率表
	 * */
	public static Map<String, Long> getCurrencyAndExRateTable(Long orgId) {
		// This lookup matches the one in ExchangeHelper: an orgId of 0, a missing company id or
		// empty accounting info each return null.
		if (orgId != 0) {
			Map<String, Object> mapOrg = OrgUnitServiceHelper.getCompanyByOrg(orgId, Boolean.FALSE, Boolean.TRUE);
			if (mapOrg != null && mapOrg.get("id") != null) {
				Map<String, Long> map = BaseDataServiceHelper.getBaseAccountingInfo((Long) mapOrg.get("id"));
				if (map == null || map.size() == 0) {
					return null;
				}
				return map;
			}
		}
		return null;
	}
}
