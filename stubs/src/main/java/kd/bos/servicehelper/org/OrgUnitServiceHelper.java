// Stand-in for the platform's OrgUnitServiceHelper: company look-up over the bos_org records of the in-memory store.
package kd.bos.servicehelper.org;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;

public class OrgUnitServiceHelper {
	/**
	 * The company of an org: the org itself when its bos_org record has iscompany set, else the nearest
	 * such org up its parent chain; null when there is none. The two flags are taken as given and not used.
	 */
	public static Map<String, Object> getCompanyByOrg(Long orgId, Boolean flag1, Boolean flag2) {
		Set<Object> seen = new HashSet<>();
		DynamicObject org = ORM.find("bos_org", orgId);
		while (org != null && seen.add(org.getPkValue())) {
			if (org.getBoolean("iscompany")) {
				Map<String, Object> company = new HashMap<>();
				company.put("id", ((Number) org.getPkValue()).longValue());
				return company;
			}
			Object parent = org.get("parent");
			org = ORM.find("bos_org", parent instanceof DynamicObject ? ((DynamicObject) parent).getPkValue() : parent);
		}
		return null;
	}
}
