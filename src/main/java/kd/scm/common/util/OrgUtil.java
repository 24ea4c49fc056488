/*
 * Looks up the company orgs a tenant has registered in pmm_ecadmit, and resolves the company an
 * admin org belongs to through the org service.
 */
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

/**
 * 组织工具：租户在电商授权（pmm_ecadmit）中登记的公司组织、行政组织所属公司。
 */
public class OrgUtil {

	/**
	 * 租户已开通的商城授权中登记的公司组织 id，按登记顺序去重。
	 */
	public static List<Long> getRegisterCompanyOrgList(String enterpriseID) {
		// Only records whose openstatus equals "2" are read.
		QFilter filter = new QFilter("tenantid", QCP.equals, enterpriseID).and(new QFilter("openstatus", QCP.equals, "2"));
		List<Long> ids = new ArrayList<>();
		// Querying an entry field returns one row per entry, so a record with three entries yields
		// three rows.
		for (DynamicObject row : QueryServiceHelper.query("pmm_ecadmit", "entryentity.companyorg", new QFilter[] { filter })) {
			long id = row.getLong("entryentity.companyorg");
			// Empty companies, read as 0, are skipped, and so are repeats; the first-seen order is
			// kept.
			if (id != 0L && !ids.contains(id)) {
				ids.add(id);
			}
		}
		return ids;
	}

	/**
	 * 行政组织所属的公司组织 id；找不到时返回 null。
	 */
	public static String getCompanyOrgByAdminOrg(Long adminOrgId) {
		Map<String, Object> company = OrgUnitServiceHelper.getCompanyByOrg(adminOrgId, Boolean.FALSE, Boolean.TRUE);
		// The id is returned as text, so 100 becomes "100".
		return company == null || company.get("id") == null ? null : String.valueOf(company.get("id"));
	}
}
