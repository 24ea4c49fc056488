/*
 * Runs a formula string through the platform FormulaEngine with the given variable values. A null
 * formula, or one that does not end in ';', throws KDBizException before the engine is called.
 */
package kd.scm.common.util;

import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.bos.formula.platform.engine.FormulaEngine;
import kd.bos.formula.platform.engine.RunFormulaException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class FormulaUtil {
    private static Log log = LogFactory.getLog(FormulaUtil.class);

    /**
     * formulaStr如果是取本地字段值则按照：$字段key； 例如：$price*(1+$taxrate)
     *
     * @param formulaStr 需要运行的公式字段
     * @param values     公式中该用到的本地字段及变量定义
     * 
     */
    public static Object runFormula(String formulaStr, Map<String, Object> values) {
        Object result = null;
        if (null == formulaStr) {
            throw new KDBizException("formulaStr con't null!");
        }
        if (!formulaStr.endsWith(";")) {
            throw new KDBizException("formulaStr must end with ';'!");
        }
        try {
            // A RunFormulaException is only logged at info level, so a failed evaluation returns
            // null instead of throwing, and callers cannot tell it apart from a formula whose
            // result is null.
            result = FormulaEngine.runFormula(formulaStr, values);
        } catch (RunFormulaException e) {
            log.info("runFormula error:" + e.getMessage());
            // log output and ignore
        }
        return result;
    }

}
