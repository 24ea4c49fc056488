package kd.scm.common.util.cal;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 多币别计算
 */
public class Cal4MultCurrencyObj {

	/**
	 * 换算方式：直接汇率（乘）
	 */
	public static final String QUOTATION_DIRECT = "0";

	/**
	 * 按汇率换算金额：直接汇率相乘，间接汇率相除，结果按精度四舍五入
	 */
	public BigDecimal convertByExrate(BigDecimal value, BigDecimal exrate, int scale, String quotation) {
		if (value == null) {
			return BigDecimal.ZERO;
		}
		if (exrate == null || exrate.signum() == 0) {
			return value.setScale(scale, RoundingMode.HALF_UP);
		}
		return QUOTATION_DIRECT.equals(quotation) ? value.multiply(exrate).setScale(scale, RoundingMode.HALF_UP)
				: value.divide(exrate, scale, RoundingMode.HALF_UP);
	}
}
