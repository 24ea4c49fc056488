// Stand-in for the platform's CodeRuleServiceHelper: the next number of an entity's code rule, kept as records of "bos_coderule" (number, prefix, serial).
package kd.bos.servicehelper.coderule;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class CodeRuleServiceHelper {
	/**
	 * dataEntity and orgId go unused here; on the platform, code rules can depend on both.
	 */
	public static synchronized String getNumber(String entityName, DynamicObject dataEntity, String orgId) {
		List<DynamicObject> found = ORM.select("bos_coderule", new QFilter[] { new QFilter("number", "=", entityName) }, null, 1);
		DynamicObject rule = found.isEmpty() ? ORM.create().newDynamicObject("bos_coderule") : found.get(0);
		if (found.isEmpty()) {
			rule.set("number", entityName);
			rule.set("prefix", entityName.toUpperCase() + "-");
			rule.set("serial", 0);
		}
		int serial = rule.getInt("serial") + 1;
		rule.set("serial", serial);
		ORM.save(new DynamicObject[] { rule });
		return rule.getString("prefix") + String.format("%06d", serial);
	}
}
