// Stand-in for the platform's ConvertMetaServiceHelper: the target bills a source has conversion rules to.
package kd.bos.servicehelper.botp;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.ConvertBill;
import kd.bos.entity.botp.ConvertOpType;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class ConvertMetaServiceHelper {
	public static List<ConvertBill> loadConvertBills(String sourceEntity, ConvertOpType opType) {
		Set<String> targets = new LinkedHashSet<>();
		for (DynamicObject rule : ORM.select("botp_convertrule", new QFilter[] { new QFilter("source", "=", sourceEntity) }, null, -1)) {
			targets.add(rule.getString("target"));
		}
		List<ConvertBill> bills = new ArrayList<>();
		for (String target : targets) {
			ConvertBill bill = new ConvertBill();
			MainEntityType type = EntityMetadataCache.getDataEntityType(target);
			bill.setEntityNumber(target);
			bill.setEntityName(type.getDisplayName() == null ? target : type.getDisplayName().getLocaleValue());
			bills.add(bill);
		}
		return bills;
	}
}
