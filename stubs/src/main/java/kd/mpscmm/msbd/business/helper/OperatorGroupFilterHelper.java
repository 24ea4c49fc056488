// Stand-in for the sibling app's OperatorGroupFilterHelper: the operator groups of a user, from "bd_operatorgroup" records
// (operatorgrouptype, org, entry "operatorgrpentry": operator = user id), as a filter on the group field.
package kd.mpscmm.msbd.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class OperatorGroupFilterHelper {
	public static QFilter getQFilterForShare(String appId, String entityId, String appParamKey, String operGrpType, String viewType,
			Long userId, List<Long> orgIds, String operatorGroupKey, String operatorKey) {
		QFilter groupFilter = new QFilter("operatorgrouptype", "=", operGrpType);
		if (orgIds != null && !orgIds.isEmpty()) {
			groupFilter.and("org", "in", orgIds);
		}
		List<Object> groupIds = new ArrayList<>();
		for (DynamicObject group : ORM.select("bd_operatorgroup", new QFilter[] { groupFilter }, null, -1)) {
			for (DynamicObject row : group.getDynamicObjectCollection("operatorgrpentry")) {
				if (userId != null && userId == row.getLong("operator")) {
					groupIds.add(group.getPkValue());
					break;
				}
			}
		}
		return new QFilter(operatorGroupKey, "in", groupIds);
	}
}
