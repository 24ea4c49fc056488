// Stand-in for the platform's LicenseCheckResult: whether a licence check passed, and its message.
package kd.bos.license.api;

public class LicenseCheckResult {
	private final Boolean hasLicense;
	private final String msg;

	public LicenseCheckResult(boolean hasLicense, String msg) {
		this.hasLicense = hasLicense;
		this.msg = msg;
	}

	public Boolean getHasLicense() {
		return hasLicense;
	}

	public String getMsg() {
		return msg;
	}
}
