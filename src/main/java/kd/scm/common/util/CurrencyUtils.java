/*
 * Resolves a row's currency field, named currency plus an optional suffix, and reads its amount or
 * price precision. When no currency can be found, the default precision is used.
 */
package kd.scm.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.common.constant.CalConstant;

/**
 * 币别精度：明细行（字段带后缀）币别 currency 的金额、单价精度，无币别时取默认精度
 */
public class CurrencyUtils {

	private CurrencyUtils() {
	}

	/**
	 * 金额精度
	 */
	public static int getAmtPrecision(DynamicObject row, String suffix) {
		DynamicObject currency = getCurrency(row, suffix);
		return currency == null ? CalConstant.PRECISION_DEFAUL : currency.getInt("amtprecision");
	}

	/**
	 * 单价精度
	 */
	public static int getPircePrecision(DynamicObject row, String suffix) {
		DynamicObject currency = getCurrency(row, suffix);
		return currency == null ? CalConstant.PRECISION_DEFAUL : currency.getInt("priceprecision");
	}

	private static DynamicObject getCurrency(DynamicObject row, String suffix) {
		// A null suffix reads plain currency; suffix "2" would read currency2.
		String key = "currency" + (suffix == null ? "" : suffix);
		// A null row or a missing property gives null here, so both getters fall back to the
		// default precision.
		if (row == null || !row.containsProperty(key)) {
			return null;
		}
		Object currency = row.get(key);
		if (currency instanceof DynamicObject) {
			return (DynamicObject) currency;
		}
		// A bare Long id is loaded through the cache. Any other value type, including null, gives
		// no currency.
		return currency instanceof Long ? BusinessDataServiceHelper.loadSingleFromCache(currency, "bd_currency") : null;
	}
}
