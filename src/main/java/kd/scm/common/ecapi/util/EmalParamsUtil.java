/*
 * Reads per-platform settings from the e-mall admission records (pmm_ecadmit): which platforms are
 * opened, whether the self-built mall is opened, and the invoice type and settlement type
 * configured for a platform. Each query uses the shared defaultFilter (openstatus "2" and enable
 * "1"). Except in the self-built check, it also uses platformFilter, which leaves out the
 * self-built platform, so asking for the self-built platform's invoice or pay type finds no row.
 * For the getters a missing row gives a default, namely an empty string, "0" or 0L, and null for
 * an empty platform list. The two Emal getters pass the system code through PayTypeUtil or
 * InvoiceTypeUtil to get the platform's code.
 */
package kd.scm.common.ecapi.util;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class EmalParamsUtil {

	private static final String PMM_ECADMIT = "pmm_ecadmit";

	private static final QFilter defaultFilter = new QFilter("openstatus", QCP.equals, "2")
			.and(new QFilter("enable", QCP.equals, "1"));

	private static final QFilter platformFilter = new QFilter("platform", "!=",
			EcPlatformEnum.ECPLATFORM_SELF.getVal());

	/**
	 * 查询已开通的商城
	 * @return
	 */
	public static List<String> getOpenedEmalNumberList() {
		// The list holds the platform of every opened, enabled admission row except the self-built
		// one, one entry per row, so duplicates are kept.
		DynamicObjectCollection dyos = QueryServiceHelper.query(PMM_ECADMIT, "platform", new QFilter[] { defaultFilter, platformFilter });
		if (dyos.isEmpty()) {
			// An empty result gives null, not an empty list, so callers must check for null.
			return null;
		}
		return dyos.stream().map(item -> item.getString("platform")).collect(Collectors.toList());
	}

	/**
	 * 查询自建商城是否开通
	 * @return
	 */
	private static boolean isSelfOpened() {
		// Unlike the getters this query targets the self-built platform and so leaves out
		// platformFilter.
		QFilter filter = new QFilter("platform", QCP.equals, EcPlatformEnum.ECPLATFORM_SELF.getVal()).and(defaultFilter);
		return QueryServiceHelper.exists(PMM_ECADMIT, filter.toArray());
	}

	/**
	 * 判断自建商城是否开通，如果未开通，抛出异常
	 */
	public static void checkIsSelfOpened() {
		if (!isSelfOpened()) {
			throw new KDBizException(
					ResManager.loadKDString("未开通自建商城，请先进入【商城授权设置】开通。", "EmalParamsUtil_0", "scm-common", new Object[0]));
		}
	}

	/**
	 * 查询发票类型编码
	 * @param emalType
	 * @return String
	 */
	public static String getInvoiceTypeNumber(String emalType) {
		QFilter filter = new QFilter("platform", QCP.equals, emalType);
		// Reads the number of the base-data invoice type linked from the admission record's
		// invoice type; getEmalInvoiceNumber reads the invoice type's own number instead.
		DynamicObject dyo = QueryServiceHelper.queryOne(PMM_ECADMIT, "invoicetype.bdinvoicetype.number",
				new QFilter[] { filter, defaultFilter, platformFilter });
		if (dyo == null) {
			return "";
		}
		return dyo.getString("invoicetype.bdinvoicetype.number");
	}

	/**
	 * 查询基础资料发票类型id
	 * @param emalType
	 * @return
	 */
	public static String getBdInvoiceTypeId(String emalType) {
		QFilter filter = new QFilter("platform", QCP.equals, emalType);
		DynamicObject dyo = QueryServiceHelper.queryOne(PMM_ECADMIT, "invoicetype.bdinvoicetype.id",
				new QFilter[] { filter, defaultFilter, platformFilter });
		if (dyo == null) {
			// No row gives the string "0", in line with the 0L default of getInvoiceTypeId.
			return "0";
		}
		return dyo.getString("invoicetype.bdinvoicetype.id");
	}

	/**
	 * 查询pmm_invoicetype id
	 * @param emalType
	 * @return 
	 */
	public static Long getInvoiceTypeId(String emalType) {
		QFilter filter = new QFilter("platform", QCP.equals, emalType);
		DynamicObject dyo = QueryServiceHelper.queryOne(PMM_ECADMIT, "invoicetype.id",
				new QFilter[] { filter, defaultFilter, platformFilter });
		if (dyo == null) {
			return 0L;
		}
		// Returns the id of the admission record's own invoice type, not the base-data one read by
		// getBdInvoiceTypeId.
		return dyo.getLong("invoicetype.id");
	}
	
	/**
	 * 获取结算方式编码
	 * @param emalType
	 * @return String
	 */
	public static String getPayTypeNumber(String emalType) {
		QFilter filter = new QFilter("platform", QCP.equals, emalType);
		DynamicObject dyo = QueryServiceHelper.queryOne(PMM_ECADMIT, "paytype.number",
				new QFilter[] { filter, defaultFilter, platformFilter });
		if (dyo == null) {
			return "";
		}
		return dyo.getString("paytype.number");
	}
	
	/**
	 * 获取结算方式id
	 * @param emalType
	 * @return 结算方式id
	 */
	public static Long getPayTypeId(String emalType) {
		QFilter filter = new QFilter("platform", QCP.equals, emalType);
		DynamicObject dyo = QueryServiceHelper.queryOne(PMM_ECADMIT, "paytype.id", new QFilter[] { filter, defaultFilter, platformFilter });
		if (dyo == null) {
			return 0L;
		}
		return dyo.getLong("paytype.id");
	}

	/**
	 * 获取映射结算方式编码
	 * @param emalType
	 * @return 获取映射结算方式编码
	 */
	public static String getEmalPayTypeNumber(String emalType) {
		// If no admission row exists, an empty pay type number is passed on to PayTypeUtil.
		return PayTypeUtil.getNumber(getPayTypeNumber(emalType), emalType);
	}

	/**
	 * 获取通用系统发票类型Number
	 * @param emalType
	 * @return 获取映射发票编码
	 */
	public static String getEmalInvoiceNumber(String emalType) {
		QFilter filter = new QFilter("platform", QCP.equals, emalType);
		DynamicObject dyo = QueryServiceHelper.queryOne(PMM_ECADMIT, "invoicetype.number",
				new QFilter[] { filter, defaultFilter, platformFilter });
		if (dyo == null) {
			return "";
		}
		String number = dyo.getString("invoicetype.number");
		// The system invoice type number is converted for this platform by InvoiceTypeUtil.
		return InvoiceTypeUtil.getNumber(number, emalType);
	}
}
