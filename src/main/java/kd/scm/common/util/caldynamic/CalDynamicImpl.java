/*
 * Computes the tax-inclusive total for only the unmatched part of a row's quantity. The field keys
 * are set once through initField and read on every getUnmatchTaxAmount call, so initField must run
 * first. The result is the passed total when the whole quantity is unmatched, a proportion of it
 * when type is amount, and otherwise a repricing of the unmatched quantity.
 */
package kd.scm.common.util.caldynamic;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.common.enums.TaxTypeEnum;
import kd.scm.common.util.cal.CalculateUtils;

/**
 * 明细行动态计算：按行上的数量、折扣、税率、单价字段，计算未核对数量对应的价税合计
 */
public class CalDynamicImpl {

	/**
	 * These stay null until initField is called, so reading a row before that fails.
	 */
	private String qtyKey;
	private String discountTypeKey;
	private String dctRateKey;
	private String taxRateKey;
	private String taxPriceKey;
	private String priceKey;
	private String unmatchQtyKey;

	/**
	 * 设置计算读取的字段标识
	 */
	public void initField(String qtyKey, String discountTypeKey, String dctRateKey, String taxRateKey,
			String taxPriceKey, String priceKey, String unmatchQtyKey) {
		this.qtyKey = qtyKey;
		this.discountTypeKey = discountTypeKey;
		this.dctRateKey = dctRateKey;
		this.taxRateKey = taxRateKey;
		this.taxPriceKey = taxPriceKey;
		this.priceKey = priceKey;
		this.unmatchQtyKey = unmatchQtyKey;
	}

	/**
	 * 未核对数量的价税合计。未核对数量等于数量（或数量为0）时取行上的价税合计；
	 * 按金额录入（type为amount）时按未核对数量占比分摊金额；否则按单价重算：
	 * 价外税（不含税）由不含税单价算金额再加税额，其余税制由含税单价算价税合计。
	 */
	public BigDecimal getUnmatchTaxAmount(DynamicObject row, int amtScale, int priceScale, String taxtype,
			String type, BigDecimal taxAmount, BigDecimal amount) {
		BigDecimal qty = row.getBigDecimal(qtyKey);
		BigDecimal unmatchQty = row.getBigDecimal(unmatchQtyKey);
		// A zero quantity also returns the given total, which avoids dividing by zero below.
		if (qty.signum() == 0 || unmatchQty.compareTo(qty) == 0) {
			return taxAmount;
		}
		BigDecimal taxRate = row.getBigDecimal(taxRateKey);
		boolean exTax = TaxTypeEnum.TAXSEXPRICE_EXTAX.getVal().equals(taxtype);
		if ("amount".equals(type)) {
			if (exTax) {
				// The net amount is prorated and then taxed: amount 100, quantity 10 and unmatched
				// 4 give 40.00 before tax is added.
				BigDecimal part = amount.multiply(unmatchQty).divide(qty, amtScale, RoundingMode.HALF_UP);
				return CalculateUtils.calTaxAmount(part, CalculateUtils.calTax(part, taxRate, amtScale), amtScale);
			}
			// The tax-inclusive total is prorated directly: 113 × 4 / 10 = 45.20.
			return taxAmount.multiply(unmatchQty).divide(qty, amtScale, RoundingMode.HALF_UP);
		}
		String discountType = row.getString(discountTypeKey);
		BigDecimal dctRate = row.getBigDecimal(dctRateKey);
		BigDecimal price = row.getBigDecimal(priceKey);
		if (exTax) {
			BigDecimal part = CalculateUtils.calAmountByDiscountPercent(discountType, unmatchQty, price, dctRate, amtScale);
			return CalculateUtils.calTaxAmount(part, CalculateUtils.calTax(part, taxRate, amtScale), amtScale);
		}
		BigDecimal taxPrice = row.getBigDecimal(taxPriceKey);
		// As in the full bill recalculation, a zero tax-inclusive price is derived from price and
		// tax rate.
		if (taxPrice.signum() == 0) {
			taxPrice = CalculateUtils.calTaxPrice(price, taxRate, priceScale);
		}
		return CalculateUtils.calTaxAmountByDiscountPercent(discountType, unmatchQty, taxPrice, dctRate, amtScale);
	}
}
