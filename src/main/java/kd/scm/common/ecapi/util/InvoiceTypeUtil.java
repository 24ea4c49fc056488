/*
 * Looks up one mapping row by mall type and generic invoice type code and returns its mall-side
 * code. The result is never null.
 */
package kd.scm.common.ecapi.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 发票类型映射：通用发票类型（pmm_invoicetype）编码 → 各商城的发票类型编码（映射表 pbd_malinvoicetyperel）。
 */
public class InvoiceTypeUtil {

	private static final String INVOICETYPEREL_ENTITY = "pbd_malinvoicetyperel";

	/**
	 * @param number 通用发票类型编码
	 * @param emalType 商城类型（EcPlatformEnum 的值）
	 * @return 商城发票类型编码；编码为空或未映射时返回空串
	 */
	public static String getNumber(String number, String emalType) {
		if (StringUtils.isBlank(number)) {
			return "";
		}
		// The two conditions are ANDed. If several rows match, queryOne returns only one of them,
		// so the table should hold one row per mall type and code.
		QFilter filter = new QFilter("emaltype", QCP.equals, emalType).and(new QFilter("number", QCP.equals, number));
		DynamicObject rel = QueryServiceHelper.queryOne(INVOICETYPEREL_ENTITY, "emalnumber", new QFilter[] { filter });
		return rel == null ? "" : rel.getString("emalnumber");
	}
}
