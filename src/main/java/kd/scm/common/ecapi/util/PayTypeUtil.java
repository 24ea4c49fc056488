/*
 * Resolves one local settlement-type code to the mall's payment code with a single query on the
 * mapping table. It returns "" rather than null.
 */
package kd.scm.common.ecapi.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 结算方式映射：本系统结算方式编码 → 各商城的支付方式编码（映射表 pbd_malpaytyperel）。
 */
public class PayTypeUtil {

	private static final String PAYTYPEREL_ENTITY = "pbd_malpaytyperel";

	/**
	 * @param number 本系统结算方式编码
	 * @param emalType 商城类型（EcPlatformEnum 的值）
	 * @return 商城支付方式编码；编码为空或未映射时返回空串
	 */
	public static String getNumber(String number, String emalType) {
		if (StringUtils.isBlank(number)) {
			return "";
		}
		// Matches on both mall type and local code; if more than one row matches, queryOne yields
		// only one. A blank code returns early above, so no query is run.
		QFilter filter = new QFilter("emaltype", QCP.equals, emalType).and(new QFilter("number", QCP.equals, number));
		DynamicObject rel = QueryServiceHelper.queryOne(PAYTYPEREL_ENTITY, "emalnumber", new QFilter[] { filter });
		return rel == null ? "" : rel.getString("emalnumber");
	}
}
