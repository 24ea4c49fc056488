/*
 * Currency conversion and recalculation for bills whose rows may be quoted in a different currency
 * from the header. reCalBill rewrites each row's prices and amounts at the row currency's
 * precision. It then converts each row into the header currency with convertByExrate and
 * accumulates the header totals. calCost reuses the same conversion for cost only. The row
 * arithmetic is delegated to CalculateUtils, and the formulas chosen depend on whether the header
 * tax type is the exclusive-tax value.
 */
package kd.scm.common.util.cal;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.common.constant.CalConstant;
import kd.scm.common.enums.TaxTypeEnum;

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
		// A null amount converts to zero instead of failing.
		if (value == null) {
			return BigDecimal.ZERO;
		}
		// A null or zero rate leaves the value unconverted and only rounds it, so 12.345 at scale
		// 2 becomes 12.35.
		if (exrate == null || exrate.signum() == 0) {
			return value.setScale(scale, RoundingMode.HALF_UP);
		}
		// Any quotation other than "0" divides. Value 100 at rate 6.5 direct gives 650.00, while
		// 100 at rate 8 indirect gives 12.50.
		return QUOTATION_DIRECT.equals(quotation) ? value.multiply(exrate).setScale(scale, RoundingMode.HALF_UP)
				: value.divide(exrate, scale, RoundingMode.HALF_UP);
	}

	/**
	 * 按分录重算金额：每行按报价币别（quotecurr，无则表头币别 curr）精度，由数量、单价（价外税不含税）或含税单价、
	 * 税率、折扣重算 amount、dctamount、tax、taxamount；表头 sumamount、sumtax、sumtaxamount、totalamount
	 * 为各行按汇率 exrate（直接汇率，0 视为 1）折算到表头币别后的合计
	 */
	public void reCalBill(DynamicObject bill, String entryKey) {
		// This one flag picks the formula for every row: exclusive-tax bills start from price, and
		// all others start from taxprice.
		boolean exTax = TaxTypeEnum.TAXSEXPRICE_EXTAX.getVal().equals(bill.getString("taxtype"));
		// Header totals are rounded to the header currency's amount precision, not to the row
		// currency's.
		int billScale = precision(bill.getDynamicObject("curr"), "amtprecision");
		BigDecimal sumAmount = BigDecimal.ZERO;
		BigDecimal sumTax = BigDecimal.ZERO;
		BigDecimal sumTaxAmount = BigDecimal.ZERO;
		for (DynamicObject row : bill.getDynamicObjectCollection(entryKey)) {
			// Rows without a quotecurr property, or with it empty, fall back to the header
			// currency.
			DynamicObject curr = row.containsProperty("quotecurr") && row.getDynamicObject("quotecurr") != null
					? row.getDynamicObject("quotecurr") : bill.getDynamicObject("curr");
			int amtScale = precision(curr, "amtprecision");
			int priceScale = precision(curr, "priceprecision");
			BigDecimal qty = row.getBigDecimal("qty");
			BigDecimal taxRate = row.getBigDecimal("taxrate");
			BigDecimal dctRate = row.getBigDecimal("dctrate");
			String discountType = row.getString("discounttype");
			BigDecimal price = row.getBigDecimal("price");
			BigDecimal taxPrice = row.getBigDecimal("taxprice");
			BigDecimal amount;
			BigDecimal tax;
			BigDecimal taxAmount;
			BigDecimal gross;
			if (exTax) {
				taxPrice = CalculateUtils.calTaxPrice(price, taxRate, priceScale);
				amount = CalculateUtils.calAmountByDiscountPercent(discountType, qty, price, dctRate, amtScale);
				tax = CalculateUtils.calTax(amount, taxRate, amtScale);
				taxAmount = CalculateUtils.calTaxAmount(amount, tax, amtScale);
				gross = CalculateUtils.calAmount(qty, price, amtScale);
				// The discount amount is the undiscounted gross minus the discounted amount: gross
				// 50.00 and discounted 45.00 store 5.00.
				row.set("dctamount", gross.subtract(amount));
			} else {
				// A zero tax-inclusive price is first derived from price, so rows entered with
				// price only still compute.
				if (taxPrice.signum() == 0) {
					taxPrice = CalculateUtils.calTaxPrice(price, taxRate, priceScale);
				}
				// Price is always recomputed from taxPrice here, which overwrites any price the
				// row held.
				price = CalculateUtils.calPrice(taxPrice, taxRate, priceScale);
				taxAmount = CalculateUtils.calTaxAmountByDiscountPercent(discountType, qty, taxPrice, dctRate, amtScale);
				tax = CalculateUtils.calTaxWhenPriceExludeTax(taxAmount, taxRate, amtScale);
				amount = CalculateUtils.calAmountInTax(taxAmount, tax, amtScale);
				gross = CalculateUtils.calAmount(qty, taxPrice, amtScale);
				// In this branch the discount is measured against the tax-inclusive total rather
				// than the net amount.
				row.set("dctamount", gross.subtract(taxAmount));
			}
			row.set("price", price);
			row.set("taxprice", taxPrice);
			row.set("amount", amount);
			row.set("tax", tax);
			row.set("taxamount", taxAmount);
			BigDecimal exrate = exrate(row);
			// Each row is rounded to the header scale before it is added. The totals are therefore
			// sums of rounded values and can differ slightly from rounding one raw sum.
			sumAmount = sumAmount.add(convertByExrate(amount, exrate, billScale, QUOTATION_DIRECT));
			sumTax = sumTax.add(convertByExrate(tax, exrate, billScale, QUOTATION_DIRECT));
			sumTaxAmount = sumTaxAmount.add(convertByExrate(taxAmount, exrate, billScale, QUOTATION_DIRECT));
		}
		bill.set("sumamount", sumAmount);
		bill.set("sumtax", sumTax);
		bill.set("sumtaxamount", sumTaxAmount);
		// totalamount always gets the same value as sumtaxamount.
		bill.set("totalamount", sumTaxAmount);
	}

	/**
	 * 成本合计 sumcost：各行不含税金额按汇率折算到表头币别后的合计
	 */
	public static void calCost(DynamicObject bill, String entryKey) {
		Cal4MultCurrencyObj cal = new Cal4MultCurrencyObj();
		int billScale = precision(bill.getDynamicObject("curr"), "amtprecision");
		BigDecimal sumCost = BigDecimal.ZERO;
		for (DynamicObject row : bill.getDynamicObjectCollection(entryKey)) {
			// The row's stored amount is used without recalculation, so call this after the
			// amounts are current.
			sumCost = sumCost.add(cal.convertByExrate(row.getBigDecimal("amount"), exrate(row), billScale, QUOTATION_DIRECT));
		}
		bill.set("sumcost", sumCost);
	}

	private static BigDecimal exrate(DynamicObject row) {
		// A missing or zero exrate becomes 1, which treats the row amount as already being in the
		// header currency.
		BigDecimal exrate = row.containsProperty("exrate") ? row.getBigDecimal("exrate") : BigDecimal.ZERO;
		return exrate.signum() == 0 ? BigDecimal.ONE : exrate;
	}

	private static int precision(DynamicObject currency, String key) {
		return currency == null ? CalConstant.PRECISION_DEFAUL : currency.getInt(key);
	}
}
