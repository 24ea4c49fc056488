/*
 * Checks the price, amount and prepayment arithmetic of CalculateUtils and the format, parse and
 * shift helpers of DateUtil against fixed inputs. Results are compared by exact BigDecimal scale
 * where the scale matters, and by signum where only zero matters.
 */
package kd.scm.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;

import kd.bos.exception.KDException;
import kd.scm.common.util.cal.CalculateUtils;

public class CalculateAndDateTest {

	@Test
	public void taxPriceAmountAndPrepayment() {
		// The tax-inclusive price is the price times one plus the rate over a hundred, so 100 *
		// 1.13 = 113.00 at scale 2; calPrice reverses it, 113 / 1.13 = 100.00.
		assertEquals(new BigDecimal("113.00"), CalculateUtils.calTaxPrice(new BigDecimal("100"), new BigDecimal("13"), 2));
		assertEquals(new BigDecimal("100.00"), CalculateUtils.calPrice(new BigDecimal("113"), new BigDecimal("13"), 2));
		assertEquals(new BigDecimal("30.00"), CalculateUtils.calAmount(new BigDecimal("3"), new BigDecimal("10"), 2));
		// A null quantity gives a zero amount rather than an exception; signum keeps the check
		// free of that zero's scale.
		assertEquals(0, CalculateUtils.calAmount(null, new BigDecimal("10"), 2).signum());
		// 空比例按零，不做乘法
		assertEquals(0, CalculateUtils.calPrepayment(new BigDecimal("500"), null, 2).signum());
		// 500 * 30% = 150.00, and even a negative precision still yields scale 2, because
		// BigDecimal equals would reject 150.
		assertEquals(new BigDecimal("150.00"), CalculateUtils.calPrepayment(new BigDecimal("500"), new BigDecimal("30"), -1));
		// 按金额折扣、数量仍为零时折扣为零
		assertEquals(0, CalculateUtils.calDiscountByPercent("B", new BigDecimal("20"), BigDecimal.ZERO, new BigDecimal("50"), 2).signum());
		assertEquals(0, CalculateUtils.calDiscountByPercentByExTax("C", new BigDecimal("20"), BigDecimal.ZERO, new BigDecimal("50"),
				new BigDecimal("13"), 2).signum());
	}

	@Test
	public void formatParseAndShift() {
		Date d = DateUtil.string2date("2026-01-31 10:20:30", "yyyy-MM-dd HH:mm:ss");
		assertEquals("2026-01-31", DateUtil.date2str(d, "yyyy-MM-dd"));
		// The second date parses to midnight, yet the count is 3, so daysBetween does not truncate
		// to whole 24-hour spans from 10:20:30.
		assertEquals(3, DateUtil.daysBetween(d, DateUtil.string2date("2026-02-03", "yyyy-MM-dd")));
		// The list holds six yyyyMM keys ending at the given month, running back across the year
		// boundary.
		assertEquals("[202508, 202509, 202510, 202511, 202512, 202601]", DateUtil.assembleContinuousMonth(d).toString());
		assertTrue(DateUtil.isBefore(d, DateUtil.addYear(d, 1)));
		// The catch returns on the expected KDException, so reaching the throw below means a bad
		// string parsed without error.
		try {
			DateUtil.string2date("not a date", "yyyy-MM-dd");
		} catch (KDException e) {
			assertTrue(e.getMessage().contains("转换异常"));
			return;
		}
		throw new AssertionError("parse error expected");
	}
}
