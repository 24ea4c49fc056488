/*
 * Runs FormulaUtil expressions over a value map and checks both the results and how bad input is
 * refused.
 */
package kd.scm.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import kd.bos.exception.KDBizException;

public class FormulaUtilTest {

	@Test
	public void runFormula() {
		Map<String, Object> values = new HashMap<>();
		values.put("price", new BigDecimal("100"));
		values.put("taxrate", "0.13");
		values.put("qty", 12);
		// Values are referenced as $name and the formula ends with a semicolon; the String "0.13"
		// still takes part in the arithmetic, giving 100 * 1.13 = 113, and compareTo avoids
		// depending on the result's scale.
		assertEquals(0, new BigDecimal("113").compareTo((BigDecimal) FormulaUtil.runFormula("$price*(1+$taxrate);", values)));
		// IF picks its branch from the condition: qty 12 gives 100 * 0.9 = 90, and qty 3 below
		// gives 100.
		assertEquals(0, new BigDecimal("90").compareTo(
				(BigDecimal) FormulaUtil.runFormula("IF($qty>=10, $price*0.9, $price);", values)));
		values.put("qty", 3);
		assertEquals(0, new BigDecimal("100").compareTo(
				(BigDecimal) FormulaUtil.runFormula("IF($qty>=10, $price*0.9, $price);", values)));
	}

	@Test
	public void formulaErrors() {
		// A null formula and one without the closing semicolon are both refused with
		// KDBizException.
		for (String bad : new String[] { null, "$price*2" }) {
			try {
				FormulaUtil.runFormula(bad, new HashMap<>());
				fail("must refuse " + bad);
			} catch (KDBizException e) {
				// refused before the engine runs
			}
		}
		// a formula the engine cannot run gives null
		assertNull(FormulaUtil.runFormula("$price*;", new HashMap<>()));
	}
}
