package kd.scm.common.eip.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * EAS接口配置（pur_apiconfig）：未初始化时按已审核启用的EAS接口配置初始化
 */
public class EipConfigration {

	private static volatile boolean inited = false;
	private static String HOST;
	private static String PORT;
	private static String AIS;
	private static String LANGUAGE;
	private static String USERNAME;
	private static String PW;

	/**
	 * 按已审核启用的EAS接口配置初始化
	 */
	public static synchronized void initConfig() {
		DynamicObject config = QueryServiceHelper.queryOne("pur_apiconfig", "id,ip,port,dbname,language,username,password",
				new QFilter[] { new QFilter("status", "=", "C"), new QFilter("enable", "=", "1"), new QFilter("system", "=", "1") });
		boolean has = config != null;
		HOST = has ? config.getString("ip") : null;
		PORT = has ? config.getString("port") : null;
		AIS = has ? config.getString("dbname") : null;
		LANGUAGE = has ? config.getString("language") : null;
		USERNAME = has ? config.getString("username") : null;
		PW = has ? config.getString("password") : null;
		inited = true;
	}

	private static void lazyInit() {
		if (!inited) {
			initConfig();
		}
	}

	public static String getHOST() {
		lazyInit();
		return HOST;
	}

	public static String getPORT() {
		lazyInit();
		return PORT;
	}

	public static String getAIS() {
		lazyInit();
		return AIS;
	}

	public static String getLANGUAGE() {
		lazyInit();
		return LANGUAGE;
	}

	public static String getUSERNAME() {
		lazyInit();
		return USERNAME;
	}

	public static String getPW() {
		lazyInit();
		return PW;
	}
}
