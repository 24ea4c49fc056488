// Stand-in for the platform's BizAppServiceHelp: applications are stored records of 'bos_devportal_bizapp' (id, bizcloud).
package kd.bos.servicehelper.devportal;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BizAppServiceHelp {
	public static DynamicObjectCollection getAllBizAppsByCloudID(String cloudId) {
		return QueryServiceHelper.query("bos_devportal_bizapp", "id,number,name",
				new QFilter[] { new QFilter("bizcloud", "=", cloudId) });
	}
}
