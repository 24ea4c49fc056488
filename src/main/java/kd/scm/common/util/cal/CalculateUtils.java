package kd.scm.common.util.cal;

import java.math.BigDecimal;

import kd.scm.common.constant.CalConstant;
import kd.scm.common.enums.TaxTypeEnum;
import kd.scm.common.util.NumberUtils;
import kd.sdk.annotation.SdkDeprecated;

/**
 * All rounding here is HALF_UP, and rates are given as percentages from 0 to 100. The "NoScale"
 * methods return unrounded results, and each plain method applies setScale(scale) to its NoScale
 * counterpart.
 */
@SdkDeprecated
public final class CalculateUtils {

	private CalculateUtils() {

	}

	private static BigDecimal ZERO = CalConstant.BIGDECIMAL_ZERO;

	private static BigDecimal ONE = CalConstant.BIGDECIMAL_ONE;

	private static BigDecimal ONEHUNDRED = CalConstant.BIGDECIMAL_ONEHUNDRED;

	/**
	 * Dividing a percentage by 100 moves the point two places, so two more digits than the input's
	 * scale keep the quotient exact. For example, 6.5 (scale 1) is divided at scale 3 and gives
	 * 0.065, not a rounded 0.07.
	 */
	private static int getScale(BigDecimal num) {
		// 新增2位保留小数位数
		return num.scale() + 2;
	}

	/**
	 * Extra digits for intermediate quotients, so that only the caller's final setScale decides
	 * the rounding. For example, with a scale of 2, the intermediate quotient carries 10 digits.
	 */
	private static int getScale(int scale) {
		// 新增8位保留小数位数
		return scale + 8;
	}

	/**
	 * <p>Title: calDiscountAmountByTaxAmount </p>
	 * <p>Description: 通过折扣后的含税金额计算折扣金额</p>
	 *
	 * @param taxPrice
	 * @param qty
	 * @param taxAmount
	 * @return
	 */
	public static BigDecimal calDiscountAmountByTaxAmount(BigDecimal taxPrice, BigDecimal qty, BigDecimal taxAmount,
			int scale) {

		return NumberUtils.effectualNumeric(taxPrice).multiply(NumberUtils.effectualNumeric(qty))
				.subtract(NumberUtils.effectualNumeric(taxAmount))
				.setScale(scale, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * 通过实际折扣含税单价和折扣率含税单价计算折扣率（百分比）
	 *
	 * @param actualTaxPrice
	 * @param taxPrice
	 * @param scale
	 * @return
	 */
	public static BigDecimal calDiscountRateByActualTaxPrice(BigDecimal actualTaxPrice, BigDecimal taxPrice,
			int scale) {
		// When taxPrice is zero, the rate stays 1 and the method returns 100. Otherwise the ratio
		// is taken to 10 digits. For example, actual 90 against 100 gives 1 - 0.9, which returns
		// 10.
		BigDecimal discountRate = ONE;
		if (!NumberUtils.equalsZero(taxPrice)) {
			discountRate = ONE.subtract(NumberUtils.effectualNumeric(actualTaxPrice)
					.divide(NumberUtils.effectualNumeric(taxPrice), 10, BigDecimal.ROUND_HALF_UP));
		}
		discountRate = discountRate.multiply(ONEHUNDRED).setScale(scale, BigDecimal.ROUND_HALF_UP);
		return discountRate;
	}

	/**
	 * <p>Title: calDiscountAmountByPercentNoScale </p>
	 * <p>Description: 按百分比折扣金额（不截断小数位）</p>
	 *
	 * @param discountType
	 * @param discount
	 * @param qty
	 * @param taxPrice
	 * @param taxType
	 * @param taxRate
	 * @param scale
	 * @return
	 */
	public static BigDecimal calDiscountAmountByPercentNoScale(String discountType, BigDecimal discount, BigDecimal qty,
			BigDecimal taxPrice, String taxType, BigDecimal taxRate, int scale) {
		if (discount == null || qty == null || taxPrice == null) {
			return ZERO;
		}
		// Types other than "B" and "C" treat discount as a percentage of taxPrice times qty. Only
		// "B" and "C" treat it as a per-unit amount.
		if (!"B".equals(discountType) && !"C".equals(discountType)) {
			return calDiscountAmountByPercentNoScale(discount, qty, taxPrice, scale);
		}

		// For these two tax types, the per-unit discount is already the amount wanted and is only
		// multiplied by qty. Otherwise it is grossed up by (1 + rate). For example, discount 2,
		// qty 10 and rate 13 give 22.60.
		if (TaxTypeEnum.TAXSEXPRICE_INTAX.getVal().equals(taxType)
				|| TaxTypeEnum.TAXSINPRICE_INTAX.getVal().equals(taxType)) {
			BigDecimal discountAmount = discount.multiply(qty);
			return discountAmount;
		}
		taxRate = taxRate.divide(ONEHUNDRED, getScale(taxRate), BigDecimal.ROUND_HALF_UP);
		BigDecimal discountAmount = discount.multiply(qty).multiply((ONE.add(taxRate)));
		return discountAmount;
	}

	/**
	 * <p>Title: calDiscountAmountByPercentNoScale </p>
	 * <p>Description: 按百分比折扣金额（不截断小数位）</p>
	 *
	 * @param discount
	 * @param qty
	 * @param taxPrice
	 * @param scale
	 * @return
	 */
	public static BigDecimal calDiscountAmountByPercentNoScale(BigDecimal discount, BigDecimal qty, BigDecimal taxPrice,
			int scale) {
		if (discount == null || qty == null || taxPrice == null) {
			return ZERO;
		}
		// Converts the percentage to a fraction. For example, taxPrice 50, qty 4 and 10% give
		// 20.000. The result is not rounded here.
		discount = discount.divide(ONEHUNDRED, getScale(discount), BigDecimal.ROUND_HALF_UP);
		BigDecimal discountAmount = ZERO;
		discountAmount = (taxPrice.multiply(qty)).multiply(discount);
		return discountAmount;
	}

	/**
	 * <p>Title: calDiscountAmountByPercent </p>
	 * <p>Description: 按百分比折扣金额（截断小数位）</p>
	 *
	 * @param discount
	 * @param qty
	 * @param taxPrice
	 * @param scale
	 * @return
	 */
	public static BigDecimal calDiscountAmountByPercent(BigDecimal discount, BigDecimal qty, BigDecimal taxPrice,
			int scale) {
		// The result is rounded to scale only after the full-precision amount is computed.
		BigDecimal discountAmount = calDiscountAmountByPercentNoScale(discount, qty, taxPrice, scale);
		discountAmount = discountAmount.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return discountAmount;
	}

	/**
	 * <p>Title: calDiscountByPercentByExTax </p>
	 * <p>Description: 通过金额折扣，价税分离计算折扣率</p>
	 *
	 * @param discountAmount
	 * @param qty
	 * @param taxPrice
	 * @param scale
	 * @return
	 */
	public static BigDecimal calDiscountByPercentByExTax(String discountType, BigDecimal discountAmount, BigDecimal qty,
			BigDecimal taxPrice, BigDecimal taxRate, int scale) {
		if (discountAmount == null || qty == null || taxPrice == null || qty.compareTo(ZERO) == 0) {
			return ZERO;
		}

		if (!"B".equals(discountType) && !"C".equals(discountType)) {
			return calDiscountByPercent(discountAmount, qty, taxPrice, scale);
		}

		discountAmount = NumberUtils.effectualNumeric(discountAmount);
		taxPrice = NumberUtils.effectualNumeric(taxPrice);
		// This reverses the "B"/"C" branch of calDiscountAmountByPercentNoScale. The amount is
		// divided by (1 + rate) times qty. For example, 22.6 / (1.13 × 10) = 2. A zero qty has
		// returned zero above, as on the percentage path.
		BigDecimal taxRateAdd1 = ONE.add(taxRate.divide(ONEHUNDRED, getScale(taxRate), BigDecimal.ROUND_HALF_UP));
		BigDecimal discount = NumberUtils.effectualNumeric(discountAmount)
				.divide(taxRateAdd1.multiply(qty), scale, BigDecimal.ROUND_HALF_UP);
		discount = discount.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return discount;
	}

	/**
	 * <p>Title: calDiscountByPercent </p>
	 * <p>Description: 按折扣率折扣</p>
	 *
	 * @param discountType
	 * @param discountAmount
	 * @param qty
	 * @param taxPrice
	 * @param scale
	 * @return
	 */
	public static BigDecimal calDiscountByPercent(String discountType, BigDecimal discountAmount, BigDecimal qty,
			BigDecimal taxPrice, int scale) {
		if (discountAmount == null || qty == null || taxPrice == null || qty.compareTo(ZERO) == 0) {
			return ZERO;
		}
		if (!"B".equals(discountType) && !"C".equals(discountType)) {
			return calDiscountByPercent(discountAmount, qty, taxPrice, scale);
		}

		discountAmount = NumberUtils.effectualNumeric(discountAmount);
		// The per-unit discount is amount / qty. A zero qty has returned zero above.
		BigDecimal discount = discountAmount.divide(qty, scale, BigDecimal.ROUND_HALF_UP);
		return discount;
	}

	/**
	 * <p>Title: calDiscountByPercent </p>
	 * <p>Description: 按折扣率折扣</p>
	 *
	 * @param discountAmount
	 * @param qty
	 * @param taxPrice
	 * @param scale
	 * @return
	 */
	public static BigDecimal calDiscountByPercent(BigDecimal discountAmount, BigDecimal qty, BigDecimal taxPrice,
			int scale) {
		if (discountAmount == null || qty == null || taxPrice == null) {
			return ZERO;
		}

		BigDecimal discount = ZERO;
		// Only a positive qty and a positive taxPrice produce a rate. Zero or negative values give
		// zero rather than a division error. For example, amount 20 at taxPrice 50 and qty 4 gives
		// 2000 / 200 = 10.
		if (qty.compareTo(ZERO) > 0 && taxPrice.compareTo(ZERO) > 0) {
			discount = NumberUtils.effectualNumeric(discountAmount).multiply(ONEHUNDRED)
					.divide(NumberUtils.effectualNumeric(taxPrice).multiply(qty), scale, BigDecimal.ROUND_HALF_UP);
		}
		return discount;
	}

	/**
	 * <p>Title: calDiscountAmountByPerunit </p>
	 * <p>Description: 按单位金额折扣</p>
	 *
	 * @param discountRate
	 * @param qty
	 * @param taxRate
	 * @return
	 */
	public static BigDecimal calDiscountAmountByPerunit(BigDecimal discountRate, BigDecimal qty, BigDecimal taxRate,
			int scale, boolean isInTax) {
		if (taxRate == null) {
			taxRate = ZERO;
		}

		if (discountRate == null || qty == null || taxRate == null) {
			return ZERO;
		}

		BigDecimal discountAmount = null;
		discountAmount = qty.multiply(discountRate);
		// Only amounts that exclude tax are grossed up. For example, qty 10, discountRate 2 and
		// rate 13 give 22.60.
		if (!isInTax) {
			discountAmount = discountAmount
					.multiply((ONE.add(taxRate.divide(ONEHUNDRED, getScale(taxRate), BigDecimal.ROUND_HALF_UP))));
		}
		discountAmount = discountAmount.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return discountAmount;
	}

	/**
	 * <p>Title: calTaxPrice </p>
	 * <p>Description: 计算含税单价（截断小数位）</p>
	 *
	 * @param price
	 * @param taxRate
	 * @param scale
	 * @return
	 */
	public static BigDecimal calTaxPrice(BigDecimal price, BigDecimal taxRate, int scale) {
		BigDecimal taxPrice = calTaxPriceNoScale(price, taxRate, scale);
		taxPrice = taxPrice.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return taxPrice;
	}

	/**
	 * <p>Title: calTaxPriceNoScale </p>
	 * <p>Description: 计算含税单价（不截断小数位）</p>
	 *
	 * @param price
	 * @param taxRate
	 * @param scale
	 * @return
	 */
	public static BigDecimal calTaxPriceNoScale(BigDecimal price, BigDecimal taxRate, int scale) {
		if (price == null) {
			return ZERO;
		}
		taxRate = NumberUtils.effectualNumeric(taxRate);
		BigDecimal taxPrice = null;
		taxRate = taxRate.divide(ONEHUNDRED, getScale(taxRate), BigDecimal.ROUND_HALF_UP);
		taxPrice = price.multiply(ONE.add(taxRate));
		return taxPrice;
	}

	/**
	 * <p>Title: calTaxPriceInTax </p>
	 * <p>Description: 计算含税单价</p>
	 *
	 * @param price
	 * @param taxRate
	 * @param scale
	 * @return
	 */
	public static BigDecimal calTaxPriceInTax(BigDecimal price, BigDecimal taxRate, int scale) {
		if (price == null) {
			return ZERO;
		}
		taxRate = NumberUtils.effectualNumeric(taxRate);
		BigDecimal taxPrice = null;
		taxRate = taxRate.divide(ONEHUNDRED, getScale(taxRate), BigDecimal.ROUND_HALF_UP);
		// The price is rounded to scale before the division, and the quotient is rounded again. So
		// the result is grossed up from an already rounded price: 87 / (1 - 0.13) = 100. A rate of
		// 100 makes the divisor zero, and BigDecimal.divide throws ArithmeticException.
		taxPrice = price.setScale(scale, BigDecimal.ROUND_HALF_UP).divide((ONE.subtract(taxRate)), scale,
				BigDecimal.ROUND_HALF_UP);

		return taxPrice;
	}

	/**
	 * <p>Title: calTaxAmountByAmount </p>
	 * <p>Description: 根据金额计算含税金额</p>
	 *
	 * @param amount
	 * @param taxRate
	 * @param scale
	 * @return
	 */
	public static BigDecimal calTaxAmountByAmount(BigDecimal amount, BigDecimal taxRate, int scale) {
		amount = NumberUtils.effectualNumeric(amount);
		taxRate = NumberUtils.effectualNumeric(taxRate);
		BigDecimal totalTaxAmount = null;
		taxRate = taxRate.divide(ONEHUNDRED, getScale(taxRate), BigDecimal.ROUND_HALF_UP);
		totalTaxAmount = amount.multiply(ONE.add(taxRate));
		totalTaxAmount = totalTaxAmount.setScale(scale, BigDecimal.ROUND_HALF_UP);

		return totalTaxAmount;
	}

	/**
	 * <p>Title: calTaxAmountByPrice </p>
	 * <p>Description: 根据单价计算含税金额</p>
	 *
	 * @param discountType
	 * @param qty
	 * @param price
	 * @param discount
	 * @param taxRate
	 * @param scale
	 * @return
	 */
	public static BigDecimal calTaxAmountByPrice(String discountType, BigDecimal qty, BigDecimal price,
			BigDecimal discount, BigDecimal taxRate, int scale) {
		price = NumberUtils.effectualNumeric(price);
		qty = NumberUtils.effectualNumeric(qty);
		BigDecimal totalTaxAmount = null;
		// 计算税金

		taxRate = taxRate.divide(ONEHUNDRED, getScale(taxRate), BigDecimal.ROUND_HALF_UP);
		BigDecimal taxAmount = BigDecimal.ZERO;
		// For types "B" and "C", discount is a per-unit amount taken off the price. For any other
		// type, it is a percentage from 0 to 100.
		if ("B".equals(discountType) || "C".equals(discountType)) {
			discount = NumberUtils.effectualNumeric(discount);
			taxAmount = qty.multiply(price.subtract(discount));
		} else {
			// 计算折扣率
			discount = discount.divide(ONEHUNDRED, getScale(discount), BigDecimal.ROUND_HALF_UP);
			taxAmount = qty.multiply(price).multiply(ONE.subtract(discount));
		}
		// The net amount is rounded before tax is taken from it, and the tax is rounded
		// separately. So the total always equals the rounded net plus the rounded tax. For
		// example, qty 10, price 9.99, discount 10 and rate 13 give a net of 89.91, a tax of 11.69
		// (from 11.6883) and a total of 101.60.
		taxAmount = taxAmount.setScale(scale, BigDecimal.ROUND_HALF_UP);
		BigDecimal tax = taxAmount.multiply(taxRate).setScale(scale, BigDecimal.ROUND_HALF_UP);
		totalTaxAmount = taxAmount.add(tax);
		return totalTaxAmount;
	}

	/**
	 * <p>Title: calTaxPrice </p>
	 * <p>Description: 根据指定分摊方式含税金额计算含税价</p>
	 *
	 * @param taxAmount
	 * @param qty
	 * @param discountRate
	 * @param scale
	 * @return
	 */
	public static BigDecimal calTaxPrice(String discountType, BigDecimal taxAmount, BigDecimal qty,
			BigDecimal discountRate, int scale) {
		BigDecimal taxPrice = calTaxPriceNoScale(discountType, taxAmount, qty, discountRate, scale);
		taxPrice = taxPrice.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return taxPrice;

	}

	/**
	 * <p>Title: calTaxPriceNoScale </p>
	 * <p>Description: 根据指定分摊方式计算含税单价</p>
	 *
	 * @param discountType
	 * @param taxAmount
	 * @param qty
	 * @param discountRate
	 * @param scale
	 * @return
	 */
	public static BigDecimal calTaxPriceNoScale(String discountType, BigDecimal taxAmount, BigDecimal qty,
			BigDecimal discountRate, int scale) {
		if (qty == null || qty.compareTo(ZERO) == 0) {
			return ZERO;
		}
		if (taxAmount == null || ZERO.compareTo(taxAmount) == 0) {
			return ZERO;
		}
		// For "B"/"C", the per-unit discount is added back to the per-unit amount. For example, 90
		// / 10 + 1 = 10. The percentage branch divides by (1 - rate) instead.
		if ("B".equals(discountType) || "C".equals(discountType)) {
			discountRate = NumberUtils.effectualNumeric(discountRate);
			taxAmount = NumberUtils.effectualNumeric(taxAmount);
			BigDecimal taxPrice = taxAmount.divide(qty, getScale(scale), BigDecimal.ROUND_HALF_UP).add(discountRate);
			return taxPrice;
		} else {
			// 将金额除以数量计算出折扣含税单价，然后再除以折扣率即为折前含税单价
			taxAmount = NumberUtils.effectualNumeric(taxAmount);
			discountRate = NumberUtils.effectualNumeric(discountRate);
			BigDecimal taxPrice = BigDecimal.ZERO;
			// 计算折扣率的没折后含税单价
			discountRate = discountRate.divide(ONEHUNDRED, getScale(discountRate), BigDecimal.ROUND_HALF_UP);
			BigDecimal subRate = ONE.subtract(discountRate);
			// A 100% discount makes the divisor zero, so the method returns zero instead of
			// letting the division throw.
			if (subRate == null || ZERO.compareTo(subRate) == 0) {
				return ZERO;
			}
			taxPrice = taxAmount.divide(qty, getScale(scale), BigDecimal.ROUND_HALF_UP)
					.divide(subRate, getScale(scale), BigDecimal.ROUND_HALF_UP);
			return taxPrice;
		}
	}

	/**
	 * <p>Title: calTaxPrice </p>
	 * <p>Description: 折扣含税单价计算含税单价</p>
	 *
	 * @param taxAmount
	 * @param qty
	 * @param discountRate
	 * @param scale
	 * @return
	 */
	public static BigDecimal calTaxPrice(BigDecimal taxAmount, BigDecimal qty, BigDecimal discountRate, int scale) {
		if (qty == null || qty.compareTo(ZERO) == 0) {
			return ZERO;
		}
		if (taxAmount == null || ZERO.compareTo(taxAmount) == 0) {
			return ZERO;
		}
		// 将金额除以数量计算出折扣含税单价，然后再除以折扣率即为折前含税单价
		taxAmount = NumberUtils.effectualNumeric(taxAmount);
		discountRate = NumberUtils.effectualNumeric(discountRate);
		BigDecimal taxPrice = null;
		// 计算折扣率的没折后含税单价
		discountRate = discountRate.divide(ONEHUNDRED, getScale(discountRate), BigDecimal.ROUND_HALF_UP);
		BigDecimal subRate = ONE.subtract(discountRate);
		if (subRate == null || ZERO.compareTo(subRate) == 0) {
			return ZERO;
		}
		taxPrice = taxAmount.divide(qty, getScale(scale), BigDecimal.ROUND_HALF_UP).divide(subRate, getScale(scale),
				BigDecimal.ROUND_HALF_UP);

		taxPrice = taxPrice.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return taxPrice;
	}

	/**
	 * <p>Title: calActualPrice </p>
	 * <p>Description: 计算实际折扣单价</p>
	 *
	 * @param amount
	 * @param qty
	 * @return
	 */
	public static BigDecimal calActualPrice(BigDecimal amount, BigDecimal qty, int scale) {
		amount = NumberUtils.effectualNumeric(amount);
		qty = NumberUtils.effectualNumeric(qty);
		// A zero quantity gives zero instead of a division error.
		if (qty.compareTo(ZERO) == 0) {
			return ZERO;
		}
		return amount.divide(qty, scale, BigDecimal.ROUND_HALF_UP);

	}

	/**
	 * <p>Title: calActualTaxPrice </p>
	 * <p>Description: 计算实际折扣含税单价</p>
	 *
	 * @param taxAmount
	 * @param qty
	 * @return
	 */
	public static BigDecimal calActualTaxPrice(BigDecimal taxAmount, BigDecimal qty, int scale) {
		taxAmount = NumberUtils.effectualNumeric(taxAmount);
		qty = NumberUtils.effectualNumeric(qty);
		if (qty.compareTo(ZERO) == 0) {
			return ZERO;
		}
		BigDecimal actualPrice = taxAmount.divide(qty, scale, BigDecimal.ROUND_HALF_UP);

		return actualPrice;

	}

	/**
	 * <p>Title: calActualPriceByPercent </p>
	 * <p>Description: 按折扣率计算实际折扣单价</p>
	 *
	 * @param discountRate
	 * @param price
	 * @param scale
	 * @return
	 */
	public static BigDecimal calActualPriceByPercent(BigDecimal discountRate, BigDecimal price, int scale) {
		if (price == null) {
			return ZERO;
		}
		discountRate = NumberUtils.effectualNumeric(discountRate);
		discountRate = discountRate.divide(ONEHUNDRED, getScale(discountRate), BigDecimal.ROUND_HALF_UP);
		BigDecimal actualPrice = null;
		actualPrice = price.multiply(ONE.subtract(discountRate));
		actualPrice = actualPrice.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return actualPrice;
	}

	/**
	 * <p>Title: calActualTaxPriceByPercent </p>
	 * <p>Description: 根据折扣率计算实际含税单价</p>
	 *
	 * @param taxPrice
	 * @param discountRate
	 * @param scale
	 * @return
	 */
	public static BigDecimal calActualTaxPriceByPercent(BigDecimal taxPrice, BigDecimal discountRate, int scale) {
		if (taxPrice == null) {
			return ZERO;
		}
		discountRate = NumberUtils.effectualNumeric(discountRate);
		discountRate = discountRate.divide(ONEHUNDRED, getScale(discountRate), BigDecimal.ROUND_HALF_UP);
		BigDecimal discountTaxPrice = taxPrice.multiply(ONE.subtract(discountRate));
		discountTaxPrice = discountTaxPrice.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return discountTaxPrice;
	}

	/**
	 * <p>Title: calAmount </p>
	 * <p>Description: 计算金额</p>
	 *
	 * @param qty
	 * @param actualPrice
	 * @return
	 */
	public static BigDecimal calAmount(BigDecimal qty, BigDecimal actualPrice, int scale) {
		if (qty == null || actualPrice == null) {
			return ZERO;
		}
		BigDecimal amount = NumberUtils.effectualNumeric(qty).multiply(NumberUtils.effectualNumeric(actualPrice));
		amount = amount.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return amount;
	}

	/**
	 * <p>Title: calAmountInTax </p>
	 * <p>Description: 根据含税金额和税额计算金额</p>
	 *
	 * @param taxAmount
	 * @return
	 */
	public static BigDecimal calAmountInTax(BigDecimal taxAmount, BigDecimal tax, int scale) {
		BigDecimal amount = calAmountInTaxNoScale(taxAmount, tax, scale);
		amount = amount.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return amount;
	}

	/**
	 * <p>Title: calAmountInTaxNoScale </p>
	 * <p>Description: 根据含税金额和税额计算金额（不截断小数位）</p>
	 *
	 * @param taxAmount
	 * @param tax
	 * @param scale
	 * @return
	 */
	public static BigDecimal calAmountInTaxNoScale(BigDecimal taxAmount, BigDecimal tax, int scale) {
		taxAmount = NumberUtils.effectualNumeric(taxAmount);
		tax = NumberUtils.effectualNumeric(tax);
		BigDecimal amount = taxAmount.subtract(tax);
		return amount;
	}

	/**
	 * <p>Title: calAmountByDiscountPercent </p>
	 * <p>Description: 根据折扣率计算金额</p>
	 *
	 * @param qty
	 * @param price
	 * @param discountRate
	 * @return
	 */
	public static BigDecimal calAmountByDiscountPercent(String discountType, BigDecimal qty, BigDecimal price,
			BigDecimal discountRate, int scale) {
		BigDecimal amount = calAmountByDiscountPercentNoScale(discountType, qty, price, discountRate, scale);
		amount = amount.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return amount;

	}

	public static BigDecimal calAmountByDiscountPercentNoScale(String discountType, BigDecimal qty, BigDecimal price,
			BigDecimal discountRate, int scale) {
		if (!"B".equals(discountType) && !"C".equals(discountType)) {
			return calAmountByDiscountPercentNoScale(qty, price, discountRate, scale);
		} else {
			discountRate = NumberUtils.effectualNumeric(discountRate);
			qty = NumberUtils.effectualNumeric(qty);
			price = NumberUtils.effectualNumeric(price);
			BigDecimal discountAmount = qty.multiply(price.subtract(discountRate));
			return discountAmount;
		}
	}

	/**
	 * <p>Title: calAmountByDiscountPercent </p>
	 * <p>Description: 根据折扣率计算金额</p>
	 *
	 * @param qty
	 * @param price
	 * @param discountRate
	 * @return
	 */
	public static BigDecimal calAmountByDiscountPercent(BigDecimal qty, BigDecimal price, BigDecimal discountRate,
			int scale) {
		BigDecimal amount = calAmountByDiscountPercentNoScale(qty, price, discountRate, scale);
		amount = amount.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return amount;

	}

	/**
	 * <p>Title: calAmountByDiscountPercentNoScale </p>
	 * <p>Description: 根据折扣率计算金额（不截取小数位）</p>
	 *
	 * @param qty
	 * @param price
	 * @param discountRate
	 * @param scale
	 * @return
	 */
	public static BigDecimal calAmountByDiscountPercentNoScale(BigDecimal qty, BigDecimal price, BigDecimal discountRate,
			int scale) {
		qty = NumberUtils.effectualNumeric(qty);
		price = NumberUtils.effectualNumeric(price);

		discountRate = NumberUtils.effectualNumeric(discountRate);
		discountRate = discountRate.divide(ONEHUNDRED, getScale(discountRate), BigDecimal.ROUND_HALF_UP);
		BigDecimal amount = qty.multiply(price);
		amount = amount.multiply((ONE.subtract(discountRate)));
		return amount;
	}

	/**
	 * <p>Title: calTaxNoScale </p>
	 * <p>Description: 不截取小数，计算税金</p>
	 *
	 * @param amount
	 * @param taxRate
	 * @return
	 */
	public static BigDecimal calTaxNoScale(BigDecimal amount, BigDecimal taxRate, int scale) {

		if (amount == null || taxRate == null) {
			return ZERO;
		}
		taxRate = NumberUtils.effectualNumeric(taxRate);
		taxRate = taxRate.divide(ONEHUNDRED, getScale(taxRate), BigDecimal.ROUND_HALF_UP);
		BigDecimal tax = amount.multiply(taxRate);

		return tax;

	}

	/**
	 * <p>Title: calTax </p>
	 * <p>Description: 按金额，截取小数位，计算税金</p>
	 *
	 * @param amount
	 * @param taxRate
	 * @return
	 */
	public static BigDecimal calTax(BigDecimal amount, BigDecimal taxRate, int scale) {
		BigDecimal tax = calTaxNoScale(amount, taxRate, scale);
		tax = tax.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return tax;

	}

	/**
	 * <p>Title: calTaxWhenPriceExludeTaxNoScale </p>
	 * <p>Description: 不截取小数，当价格为不含税价格时，计算税金</p>
	 *
	 * @param taxAmount
	 * @param taxRate
	 * @param scale
	 * @return
	 */
	public static BigDecimal calTaxWhenPriceExludeTaxNoScale(BigDecimal taxAmount, BigDecimal taxRate, int scale) {
		taxAmount = NumberUtils.effectualNumeric(taxAmount);
		taxRate = NumberUtils.effectualNumeric(taxRate);
		taxRate = taxRate.divide(ONEHUNDRED, getScale(taxRate), BigDecimal.ROUND_HALF_UP);
		BigDecimal tax = ZERO;
		// At a 100% rate this returns zero rather than 50% of the amount.
		if (taxRate.compareTo(ONE) != 0) {
			// This takes the tax share out of an amount that already includes tax: amount / (1 +
			// r) × r. For example, 113 at 13 gives 100 × 0.13 = 13. Only the quotient is limited
			// to scale + 8, and the product keeps more digits.
			tax = taxAmount.divide((ONE.add(taxRate)), getScale(scale), BigDecimal.ROUND_HALF_UP)
					.multiply(taxRate);
		}
		return tax;
	}

	/**
	 * <p>Title: calTaxWhenPriceExludeTax </p>
	 * <p>Description: 截取小数位，当价格为不含税价格时，计算税金</p>
	 *
	 * @param taxAmount
	 * @param taxRate
	 * @param scale
	 * @return
	 */
	public static BigDecimal calTaxWhenPriceExludeTax(BigDecimal taxAmount, BigDecimal taxRate, int scale) {
		BigDecimal tax = calTaxWhenPriceExludeTaxNoScale(taxAmount, taxRate, scale);
		tax = tax.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return tax;

	}

	/**
	 * <p>Title: calTaxWhenPriceInludeTaxNoScale </p>
	 * <p>Description: 不截取小数, 价格为包含税时，计算税金</p>
	 *
	 * @param taxAmount
	 * @param taxRate
	 * @param scale
	 * @return
	 */
	public static BigDecimal calTaxWhenPriceInludeTaxNoScale(BigDecimal taxAmount, BigDecimal taxRate, int scale) {
		taxAmount = NumberUtils.effectualNumeric(taxAmount);
		taxRate = NumberUtils.effectualNumeric(taxRate);
		taxRate = taxRate.divide(ONEHUNDRED, getScale(taxRate), BigDecimal.ROUND_HALF_UP);
		// The tax is simply the amount times the rate. For example, 100 at 13 gives 13.00.
		BigDecimal tax = taxAmount.multiply(taxRate);
		return tax;
	}

	/**
	 * <p>Title: calTaxWhenPriceInludeTax </p>
	 * <p>Description: 截取小数位,当价格为包含税时，计算税金</p>
	 *
	 * @param taxAmount
	 * @param taxRate
	 * @param scale
	 * @return
	 */
	public static BigDecimal calTaxWhenPriceInludeTax(BigDecimal taxAmount, BigDecimal taxRate, int scale) {
		BigDecimal tax = calTaxWhenPriceInludeTaxNoScale(taxAmount, taxRate, scale);
		tax = tax.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return tax;
	}

	/**
	 * <p>Title: calTaxAmount </p>
	 * <p>Description: 计算含税金额</p>
	 *
	 * @param amount
	 * @param tax
	 * @return
	 */
	public static BigDecimal calTaxAmount(BigDecimal amount, BigDecimal tax, int scale) {
		amount = NumberUtils.effectualNumeric(amount);
		tax = NumberUtils.effectualNumeric(tax);
		// No rounding is done here, so the sum keeps the larger scale of the two operands.
		BigDecimal totalTaxAmount = amount.add(tax);

		return totalTaxAmount;
	}

	/**
	 * <p>Title: calTaxAmountByDiscountPercent </p>
	 * <p>Description: 按折扣率计算含税金额</p>
	 *
	 * @param qty
	 * @param taxPrice
	 * @param discountRate
	 * @param scale
	 * @return
	 */
	public static BigDecimal calTaxAmountByDiscountPercent(String discountType, BigDecimal qty, BigDecimal taxPrice,
			BigDecimal discountRate, int scale) {

		BigDecimal totalTaxAmount = BigDecimal.ZERO;
		qty = NumberUtils.effectualNumeric(qty);
		taxPrice = NumberUtils.effectualNumeric(taxPrice);
		if ("B".equals(discountType) || "C".equals(discountType)) {
			discountRate = NumberUtils.effectualNumeric(discountRate);
			BigDecimal discountAmount = qty.multiply(discountRate).setScale(scale, BigDecimal.ROUND_HALF_UP);
			// The gross amount and the per-unit discount total are each rounded to scale before
			// subtracting. So the result is round(gross) minus round(discount), which can differ
			// by one unit in the last place from rounding the net once.
			totalTaxAmount = qty.multiply(taxPrice).setScale(scale, BigDecimal.ROUND_HALF_UP).subtract(discountAmount);

		} else {
			discountRate = NumberUtils.effectualNumeric(discountRate);
			discountRate = discountRate.divide(ONEHUNDRED, getScale(discountRate), BigDecimal.ROUND_HALF_UP);

			BigDecimal discountAmount = qty.multiply(taxPrice).multiply(discountRate).setScale(scale,
					BigDecimal.ROUND_HALF_UP);
			// Here too, both terms are rounded before subtracting. With qty 3, taxPrice 3.335,
			// rate 10 and scale 2: 10.01 minus 1.00 gives 9.01. The four-argument overload rounds
			// 9.0045 once and gives 9.00.
			totalTaxAmount = qty.multiply(taxPrice).setScale(scale, BigDecimal.ROUND_HALF_UP)
					.subtract(discountAmount);
		}

		return totalTaxAmount;
	}

	/**
	 * <p>Title: calTaxAmountByDiscountPercent </p>
	 * <p>Description: 按折扣率计算含税金额</p>
	 *
	 * @param qty
	 * @param taxPrice
	 * @param discountRate
	 * @param scale
	 * @return
	 */
	public static BigDecimal calTaxAmountByDiscountPercent(BigDecimal qty, BigDecimal taxPrice, BigDecimal discountRate,
			int scale) {

		qty = NumberUtils.effectualNumeric(qty);
		taxPrice = NumberUtils.effectualNumeric(taxPrice);

		discountRate = NumberUtils.effectualNumeric(discountRate);

		BigDecimal totalTaxAmount = qty.multiply(taxPrice);
		// Rounding happens once, on the net amount. Compare this with the string-typed overload,
		// which rounds each part first.
		totalTaxAmount = totalTaxAmount
				.multiply(ONE.subtract(discountRate.divide(ONEHUNDRED, getScale(discountRate), BigDecimal.ROUND_HALF_UP)));

		totalTaxAmount = totalTaxAmount.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return totalTaxAmount;
	}

	/**
	 * <p>Title: calPrepayment </p>
	 * <p>Description: 计算预收金额</p>
	 *
	 * @param totalTaxAmount
	 * @return
	 */
	public static BigDecimal calPrepayment(BigDecimal totalTaxAmount, BigDecimal prepaymentRate, int scale) {
		BigDecimal rate = NumberUtils.effectualNumeric(prepaymentRate);
		rate = rate.divide(ONEHUNDRED, getScale(rate), BigDecimal.ROUND_HALF_UP);
		BigDecimal prepayment = ZERO;
		// A zero total or a zero rate gives zero without multiplying.
		if (!NumberUtils.equalsZero(totalTaxAmount) && !NumberUtils.equalsZero(rate)) {
			prepayment = NumberUtils.effectualNumeric(rate).multiply(NumberUtils.effectualNumeric(totalTaxAmount))
					.setScale(NumberUtils.effectualPrecision(scale), BigDecimal.ROUND_HALF_UP);
		}
		return prepayment;
	}

	/**
	 * <p>Title: calPrepayment </p>
	 * <p>Description: 计算预收金额</p>
	 *
	 * @param totalTaxAmounts
	 * @return
	 */
	public static BigDecimal calPrepayment(BigDecimal[] totalTaxAmounts, BigDecimal prepaymentRate, int scale) {
		if (prepaymentRate == null || totalTaxAmounts == null || totalTaxAmounts.length == 0) {
			return ZERO;
		}
		BigDecimal totalTaxAmount = ZERO;
		int num = totalTaxAmounts.length;
		// 将各含税金额相加
		for (int i = 0; i < num; i++) {
			// Null entries are skipped, so [100, null, 50] at a rate of 30 gives 45.00. A null
			// rate or a null or empty array returns zero.
			if (totalTaxAmounts[i] != null) {
				totalTaxAmount = totalTaxAmount.add(totalTaxAmounts[i]);
			}
		}
		prepaymentRate = prepaymentRate.divide(ONEHUNDRED, getScale(prepaymentRate), BigDecimal.ROUND_HALF_UP);
		BigDecimal prepayment = prepaymentRate.multiply(totalTaxAmount).setScale(scale, BigDecimal.ROUND_HALF_UP);
		return prepayment;
	}

	/**
	 * <p>Title: calPrice </p>
	 * <p>Description: 根据含税单价计算不含税单价</p>
	 *
	 * @param taxPrice
	 * @param taxRate
	 * @param scale
	 * @return
	 */
	public static BigDecimal calPrice(BigDecimal taxPrice, BigDecimal taxRate, int scale) {
		BigDecimal price = calPriceNoScale(taxPrice, taxRate, scale);
		price = price.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return price;
	}

	/**
	 * <p>Title: calPriceNoScale </p>
	 * <p>Description: 根据含税单价计算不含税单价</p>
	 *
	 * @param taxPrice
	 * @param taxRate
	 * @param scale
	 * @return
	 */
	public static BigDecimal calPriceNoScale(BigDecimal taxPrice, BigDecimal taxRate, int scale) {
		if (taxPrice == null) {
			return ZERO;
		}
		taxRate = NumberUtils.effectualNumeric(taxRate);
		BigDecimal price = null;
		// The net price is taxPrice / (1 + rate), kept to scale + 8. For example, 113 at 13 gives
		// 100.
		price = taxPrice.divide(ONE.add(taxRate.divide(ONEHUNDRED, getScale(taxRate), BigDecimal.ROUND_HALF_UP)),
				getScale(scale), BigDecimal.ROUND_HALF_UP);

		return price;
	}

	/**
	 * <p>Title: calPriceNoScale </p>
	 * <p>Description: 根据金额以及指定的分摊方式计算单价（不截取小数位）</p>
	 *
	 * @param discountType
	 * @param amount
	 * @param qty
	 * @param discount
	 * @param scale
	 * @return
	 */
	public static BigDecimal calPriceNoScale(String discountType, BigDecimal amount, BigDecimal qty,
			BigDecimal discount, int scale) {

		if (amount == null || qty == null || qty.compareTo(ZERO) == 0) {
			return ZERO;
		}
		// 当按金额或数量分摊ary中存的是折扣金额,而按百分比分摊bos_rate_enum中的数值为100，有区别
		if ("B".equals(discountType) || "C".equals(discountType)) {
			discount = NumberUtils.effectualNumeric(discount);
			BigDecimal price = null;
			price = amount.divide(qty, getScale(scale), BigDecimal.ROUND_HALF_UP).add(discount);
			return price;
		}
		return calPriceNoScale(amount, qty, discount, scale);
	}

	/**
	 * <p>Title: calPrice </p>
	 * <p>Description: 根据金额以及指定的分摊方式计算单价</p>
	 *
	 * @param discountType
	 * @param amount
	 * @param qty
	 * @param discount
	 * @param scale
	 * @return
	 */
	public static BigDecimal calPrice(String discountType, BigDecimal amount, BigDecimal qty, BigDecimal discount,
			int scale) {

		BigDecimal price = calPriceNoScale(discountType, amount, qty, discount, scale);
		price = price.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return price;
	}

	/**
	 * <p>Title: calPriceNoScale </p>
	 * <p>Description: 根据金额、数量和折扣率计算折前单价（不截取小数位）</p>
	 *
	 * @param amount
	 * @param qty
	 * @param discount
	 * @param scale
	 * @return
	 */
	public static BigDecimal calPriceNoScale(BigDecimal amount, BigDecimal qty, BigDecimal discount, int scale) {

		if (amount == null || qty == null || qty.compareTo(ZERO) == 0) {
			return ZERO;
		}
		discount = NumberUtils.effectualNumeric(discount);
		// A discount of exactly 100 is treated as no discount, which keeps (1 - discount) away
		// from zero. Other values above 100 still give a negative divisor.
		if (discount == null || discount.compareTo(ONEHUNDRED) == 0) {
			discount = ZERO;
		}

		if (discount.compareTo(ZERO) != 0) {
			discount = discount.divide(ONEHUNDRED, getScale(discount), BigDecimal.ROUND_HALF_UP);
		}
		BigDecimal price = null;
		// The division is done in two steps, each at scale + 8. For example, amount 90, qty 10 and
		// discount 10 give 9 / 0.9 = 10. A discount of exactly 100 was reset to 0 above, so this
		// returns 9.
		price = amount.divide(qty, getScale(scale), BigDecimal.ROUND_HALF_UP).divide((ONE.subtract(discount)),
				getScale(scale), BigDecimal.ROUND_HALF_UP);

		return price;
	}

	/**
	 * <p>Title: calPrice </p>
	 * <p>Description: 根据金额、数量和折扣率计算折前单价</p>
	 *
	 * @param amount
	 * @param qty
	 * @param discount
	 * @param scale
	 * @return
	 */
	public static BigDecimal calPrice(BigDecimal amount, BigDecimal qty, BigDecimal discount, int scale) {
		BigDecimal price = calPriceNoScale(amount, qty, discount, scale);
		price = price.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return price;
	}

	/**
	 * <p>Title: calPriceIsPriceInTax </p>
	 * <p>Description: 根据税率和含税单价计算单价</p>
	 *
	 * @param taxRate
	 * @param taxPrice
	 * @return
	 */
	public static BigDecimal calPriceIsPriceInTax(BigDecimal taxRate, BigDecimal taxPrice, int scale) {
		BigDecimal price = calPriceIsPriceInTaxNoScale(taxRate, taxPrice, scale);
		price = price.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return price;

	}

	/**
	 * <p>Title: calPriceIsPriceInTaxNoScale </p>
	 * <p>Description: 根据税率和含税单价计算单价（不截取小数位）</p>
	 *
	 * @param taxRate
	 * @param taxPrice
	 * @return
	 */
	public static BigDecimal calPriceIsPriceInTaxNoScale(BigDecimal taxRate, BigDecimal taxPrice, int scale) {
		taxRate = NumberUtils.effectualNumeric(taxRate);
		taxRate = taxRate.divide(ONEHUNDRED, getScale(taxRate), BigDecimal.ROUND_HALF_UP);
		taxPrice = NumberUtils.effectualNumeric(taxPrice);
		// The net price is taken as taxPrice × (1 - rate), not taxPrice / (1 + rate). For example,
		// 100 at 13 gives 87.
		BigDecimal price = taxPrice.multiply(ONE.subtract(taxRate));
		return price;
	}

	/**
	 * <p>Title: calLocalAmount </p>
	 * <p>Description: 计算本位币</p>
	 *
	 * @param amount
	 * @param exchangerate
	 * @return
	 */
	public static BigDecimal calLocalAmount(BigDecimal amount, BigDecimal exchangerate, int scale) {
		if (amount == null || exchangerate == null) {
			return ZERO;
		}
		// The result is the amount times the exchange rate, rounded to scale. For example, 100 ×
		// 6.5 = 650.00 at a scale of 2.
		BigDecimal localeAmount = amount.multiply(exchangerate);
		localeAmount = localeAmount.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return localeAmount;

	}

	/**
	 * <p>Title: calTaxPriceByPurchaseCost </p>
	 * <p>Description: 根据采购成本计算含税单价</p>
	 *
	 * @param price
	 * @param taxRate
	 * @param scale
	 * @return
	 */
	public static BigDecimal calTaxPriceByPurchaseCost(BigDecimal price, BigDecimal taxRate, int scale) {
		if (price == null) {
			return ZERO;
		}
		taxRate = NumberUtils.effectualNumeric(taxRate);
		BigDecimal taxPrice = ZERO;

		taxRate = taxRate.divide(ONEHUNDRED, getScale(taxRate), BigDecimal.ROUND_HALF_UP);
		// Same formula as calTaxPriceInTax, but the price is not rounded before dividing.
		taxPrice = NumberUtils.effectualNumeric(price).divide((ONE.subtract(taxRate)), scale, BigDecimal.ROUND_HALF_UP);

		return taxPrice;
	}
}
