// Stand-in for the platform's BaseDataServiceHelper: unit conversions are stored records of 'bd_measureunitconv' (material, measureunitid, desmuid, numerator, denominator); material 0 is the general rate; a company's accounting info is its bos_org record's basecurrency and exratetable; base data is visible to its createorg, or to all when it has none.
package kd.bos.servicehelper.basedata;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BaseDataServiceHelper {
	public static DynamicObject getMUConv(Long materialId, Long srcUnitId, Long desUnitId) {
		for (Long material : new Long[] { materialId, 0L }) {
			DynamicObject conv = QueryServiceHelper.queryOne("bd_measureunitconv", "numerator,denominator",
					new QFilter[] { new QFilter("material", "=", material), new QFilter("measureunitid", "=", srcUnitId),
							new QFilter("desmuid", "=", desUnitId) });
			if (conv != null) {
				return conv;
			}
		}
		return null;
	}

	/** Base currency ("baseCurrencyID") and exchange-rate table ("exchangeRateTableID") of a company; empty when not set. */
	public static Map<String, Long> getBaseAccountingInfo(Long companyId) {
		Map<String, Long> info = new HashMap<>();
		DynamicObject company = ORM.find("bos_org", companyId);
		if (company != null) {
			if (company.getLong("basecurrency") != 0L) {
				info.put("baseCurrencyID", company.getLong("basecurrency"));
			}
			if (company.getLong("exratetable") != 0L) {
				info.put("exchangeRateTableID", company.getLong("exratetable"));
			}
		}
		return info;
	}

	/** The records of a base-data entity the org may use: created by it, or shared (no createorg). */
	public static QFilter getBaseDataFilter(String entityName, Long orgId) {
		// The entity name is ignored here, so every entity gets the same createorg-or-shared
		// filter; the platform builds this filter from the entity's base-data control strategy.
		return new QFilter("createorg", "=", orgId).or(new QFilter("createorg", "is null", null));
	}
}
