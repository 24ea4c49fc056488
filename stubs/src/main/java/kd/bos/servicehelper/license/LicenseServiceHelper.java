// Stand-in for the platform's LicenseServiceHelper: no licence is installed, so every check refuses; version and mode are those of a plain installation, for which the project's own checks run.
package kd.bos.servicehelper.license;

import kd.bos.license.api.LicenseCheckResult;

public class LicenseServiceHelper {
	/** A version listed in the project's versions of value-added licensing. */
	private static final String PRODUCT_VERSION = "5.0";
	/** A mode type for which the project does not skip its checks. */
	private static final int MODE_TYPE = 1;

	public static String getProductVersion() {
		return PRODUCT_VERSION;
	}

	public static int getModeType() {
		return MODE_TYPE;
	}

	public static LicenseCheckResult checkPerformGroup(String groupNumber) {
		return new LicenseCheckResult(false, "No licence for the performance group " + groupNumber + ".");
	}

	public static LicenseCheckResult checkByAppAndBizObj(String bizAppId, String bizObjId, Long userId) {
		return new LicenseCheckResult(false,
				"No licence for the business object " + bizObjId + " of app " + bizAppId + " (user " + userId + ").");
	}
}
