/*
 * Caches the connection settings of one pur_apiconfig record in static fields. They are filled by
 * an explicit initConfig call or on the first getter call, since every getter goes through
 * lazyInit. Calling initConfig again overwrites all values, which is how a changed configuration
 * is picked up. When no config exists, every value is null and ISLOG is false, but inited is still
 * set, so later getters do not repeat the lookup.
 */
package kd.scm.common.eip.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.common.util.ApiConfigUtil;

/**
 * EAS接口配置（pur_apiconfig）：未初始化时按已审核启用的EAS接口配置初始化
 */
public class EipConfigration {

	private static volatile boolean inited = false;
	private static Object APICONFIGID;
	private static String HOST;
	private static String PORT;
	private static String AIS;
	private static String LANGUAGE;
	private static String USERNAME;
	private static String PW;
	private static String LICENSE;
	private static boolean ISLOG;

	/**
	 * 按已审核启用的EAS接口配置初始化
	 */
	public static void initConfig() {
		initConfig(ApiConfigUtil.getEasConfig());
	}

	/**
	 * 按给定的接口配置初始化，为空时读取EAS接口配置
	 *
	 * @param config pur_apiconfig 数据
	 */
	public static synchronized void initConfig(DynamicObject config) {
		if (config == null) {
			config = ApiConfigUtil.getEasConfig();
		}
		boolean has = config != null;
		APICONFIGID = has ? config.getPkValue() : null;
		HOST = has ? config.getString("ip") : null;
		PORT = has ? config.getString("port") : null;
		AIS = has ? config.getString("dbname") : null;
		LANGUAGE = has ? config.getString("language") : null;
		USERNAME = has ? config.getString("username") : null;
		PW = has ? config.getString("password") : null;
		LICENSE = has ? config.getString("license") : null;
		ISLOG = has && config.getBoolean("enablelog");
		// Written last. Under volatile semantics, a thread that reads inited as true also sees
		// every field written before it.
		inited = true;
	}

	private static void lazyInit() {
		// Unsynchronized check of the volatile flag. Two threads may both reach initConfig; it
		// runs for one after the other because it is synchronized.
		if (!inited) {
			initConfig();
		}
	}

	public static Object getAPICONFIGID() {
		lazyInit();
		return APICONFIGID;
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

	public static String getLICENSE() {
		lazyInit();
		return LICENSE;
	}

	public static boolean isISLOG() {
		lazyInit();
		return ISLOG;
	}
}
