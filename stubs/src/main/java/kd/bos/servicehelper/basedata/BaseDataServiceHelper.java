// Stand-in for the platform's BaseDataServiceHelper: unit conversions are stored records of 'bd_measureunitconv' (material, measureunitid, desmuid, numerator, denominator); material 0 is the general rate.
package kd.bos.servicehelper.basedata;

import kd.bos.dataentity.entity.DynamicObject;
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
}
