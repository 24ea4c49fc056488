/*
 * Reads the account setup record and reports whether both the customer number and the key are
 * filled.
 */
package kd.scm.common.kuaidi100.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 快递100账号配置（pbd_kuaidi100：user 客户编号，newpwd 授权key）
 */
public class KuaidiUtil {

	public static final String ENTITY = "pbd_kuaidi100";

	/**
	 * 是否配置了快递100账号（客户编号和授权key都不为空）
	 */
	public static boolean IsExistAccount() {
		// A missing record, a blank user or a blank newpwd each give false.
		DynamicObject info = getKuaidi100Info();
		return info != null && StringUtils.isNotBlank(info.getString("user")) && StringUtils.isNotBlank(info.getString("newpwd"));
	}

	/**
	 * 快递100账号配置，没有时返回null
	 */
	public static DynamicObject getKuaidi100Info() {
		// The empty filter array applies no condition; when no record exists, this returns null.
		return QueryServiceHelper.queryOne(ENTITY, "user,newpwd", new QFilter[0]);
	}
}
