// Stand-in for the platform's CRFormula: a stored formula, read from its JSON.
package kd.bos.entity.botp;

public class CRFormula {
	private String expression;

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}
}
