// Stand-in for the platform's ConvertRuleCache: the conversion rules of source/target pairs, from the "botp_convertrule" records.
package kd.bos.entity.botp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class ConvertRuleCache {
	public static Map<ConvertRuleKeyPair, List<ConvertRuleElement>> batchLoadRules(List<ConvertRuleKeyPair> keys) {
		Map<ConvertRuleKeyPair, List<ConvertRuleElement>> rules = new HashMap<>();
		for (ConvertRuleKeyPair key : keys) {
			List<ConvertRuleElement> list = new ArrayList<>();
			for (DynamicObject record : ORM.select("botp_convertrule", new QFilter[] {
					new QFilter("source", "=", key.getSourceEntityNumber()), new QFilter("target", "=", key.getTargetEntityNumber()) },
					null, -1)) {
				list.add(new ConvertRuleElement(record));
			}
			if (!list.isEmpty()) {
				rules.put(key, list);
			}
		}
		return rules;
	}
}
