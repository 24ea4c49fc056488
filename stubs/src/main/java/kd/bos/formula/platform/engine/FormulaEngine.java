// Stand-in for the platform's script formula engine: runs "expr;" statements, "$key" reading the value of key, and returns the last statement's value.
package kd.bos.formula.platform.engine;

import java.util.Map;

public class FormulaEngine {
	public static Object runFormula(String formula, Map<String, Object> values) {
		Object result = null;
		for (String statement : formula.split(";")) {
			if (statement.trim().isEmpty()) {
				continue;
			}
			try {
				result = kd.bos.formula.FormulaEngine.execExcelFormula(statement.replaceAll("\\$(\\w)", "$1"), values);
			} catch (RuntimeException e) {
				throw new RunFormulaException(e.getMessage(), e);
			}
		}
		return result;
	}
}
