// Stand-in for the platform's formula engine: evaluates an Excel-style expression (arithmetic, comparisons, IF) over the variables given, with EvalEx.
package kd.bos.formula;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Map;

import com.udojava.evalex.Expression;

import kd.bos.exception.KDBizException;

public class FormulaEngine {
	/** Numbers (or numeric text) are bound as numbers, empty values as 0; other values are left unbound. */
	public static Object execExcelFormula(String expression, Map<String, Object> variables) {
		String text = expression.trim();
		Expression expr = new Expression(text.startsWith("=") ? text.substring(1) : text, MathContext.DECIMAL128);
		for (Map.Entry<String, Object> e : variables.entrySet()) {
			Object v = e.getValue();
			String s = v == null ? "" : v.toString().trim();
			if (s.isEmpty()) {
				expr.setVariable(e.getKey(), BigDecimal.ZERO);
			} else if (v instanceof BigDecimal) {
				expr.setVariable(e.getKey(), (BigDecimal) v);
			} else if (s.matches("-?\\d+(\\.\\d+)?([eE][-+]?\\d+)?")) {
				expr.setVariable(e.getKey(), new BigDecimal(s));
			}
		}
		try {
			return expr.eval();
		} catch (RuntimeException e) {
			throw new KDBizException("formula " + expression + ": " + e.getMessage());
		}
	}
}
