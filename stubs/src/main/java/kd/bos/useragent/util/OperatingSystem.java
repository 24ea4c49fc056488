// Stand-in for the platform's OperatingSystem: the client's device type read from its user-agent string.
package kd.bos.useragent.util;

public class OperatingSystem {
	private final DeviceType deviceType;

	private OperatingSystem(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	/** Tablets (iPad, Android without "Mobile"), phones ("Mobile", iPhone, Android), else computers; blank: unknown. */
	public static OperatingSystem parseUserAgentString(String userAgent) {
		String ua = userAgent == null ? "" : userAgent.toLowerCase();
		if (ua.trim().isEmpty()) {
			return new OperatingSystem(DeviceType.UNKNOWN);
		}
		if (ua.contains("ipad") || ua.contains("android") && !ua.contains("mobile")) {
			return new OperatingSystem(DeviceType.TABLET);
		}
		if (ua.contains("mobile") || ua.contains("iphone") || ua.contains("android")) {
			return new OperatingSystem(DeviceType.MOBILE);
		}
		return new OperatingSystem(DeviceType.COMPUTER);
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}
}
