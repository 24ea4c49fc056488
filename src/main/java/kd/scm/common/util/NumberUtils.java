/*
 * Numeric helpers that treat null as zero and replace a negative precision with the default.
 */
package kd.scm.common.util;

import java.math.BigDecimal;

import kd.scm.common.constant.CalConstant;

/**
 * 数值工具：空值按零处理
 */
public class NumberUtils {

	/**
	 * 空值返回零，否则返回原值
	 */
	public static BigDecimal effectualNumeric(BigDecimal value) {
		return value == null ? BigDecimal.ZERO : value;
	}

	/**
	 * 空值或等于零
	 */
	public static boolean equalsZero(BigDecimal value) {
		return value == null || value.compareTo(BigDecimal.ZERO) == 0;
	}

	/**
	 * 负精度取默认精度
	 */
	public static int effectualPrecision(int scale) {
		// For example, -1 becomes the default precision while 0 stays 0.
		return scale < 0 ? CalConstant.PRECISION_DEFAUL : scale;
	}
}
