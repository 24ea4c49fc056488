/*
 * Maps the current user to suppliers through business partners. It first reads the user's partner
 * links, then finds the suppliers whose bizpartner is one of those partners, optionally limited to
 * one creating org. A reverse lookup returns the partner of a given supplier.
 */
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 商务伙伴相关：当前用户所属商务伙伴（bos_bizpartneruser：bizpartner、user）对应的供应商
 */
public class BizPartnerUtil {

	private BizPartnerUtil() {
	}

	/**
	 * 当前用户在组织下（createorg，组织为0时不限）通过商务伙伴关联的供应商id
	 */
	public static List<Long> getSupplierByUserAndOrgOfBizPartner(Long orgId) {
		// A set drops repeated partner ids when the user is linked to the same partner more than
		// once.
		Set<Long> partnerIds = new HashSet<>();
		for (DynamicObject row : QueryServiceHelper.query("bos_bizpartneruser", "bizpartner",
				new QFilter[] { new QFilter("user", "=", RequestContext.get().getCurrUserId()) })) {
			partnerIds.add(row.getLong("bizpartner"));
		}
		List<Long> supplierIds = new ArrayList<>();
		// The early return avoids querying suppliers with an empty in-list; the caller still gets
		// an empty, mutable list.
		if (partnerIds.isEmpty()) {
			return supplierIds;
		}
		QFilter filter = new QFilter("bizpartner", "in", partnerIds);
		// Both null and 0 mean no org limit, so orgId 0 returns suppliers from every creating org.
		if (orgId != null && orgId != 0L) {
			filter.and("createorg", "=", orgId);
		}
		// Results are sorted by supplier id.
		for (DynamicObject row : QueryServiceHelper.query("bd_supplier", "id", new QFilter[] { filter }, "id")) {
			supplierIds.add(row.getLong("id"));
		}
		return supplierIds;
	}

	/**
	 * 供应商对应的商务伙伴id，没有时为0
	 */
	public static Object getBizPartnerBySupplier(Long supplierId) {
		DynamicObject supplier = QueryServiceHelper.queryOne("bd_supplier", "bizpartner",
				new QFilter[] { new QFilter("id", "=", supplierId) });
		// A missing supplier gives 0L rather than null, so callers test for 0. The value is always
		// a Long returned as Object.
		return supplier == null ? 0L : supplier.getLong("bizpartner");
	}
}
