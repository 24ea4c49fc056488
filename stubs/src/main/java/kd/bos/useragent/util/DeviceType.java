// Stand-in for the platform's DeviceType: the kinds of client device.
package kd.bos.useragent.util;

public enum DeviceType {
	COMPUTER, MOBILE, TABLET, UNKNOWN
}
