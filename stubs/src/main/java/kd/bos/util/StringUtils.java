// Stand-in for the platform's kd.bos.util.StringUtils: only what this project calls.
package kd.bos.util;

public class StringUtils {
	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static boolean isNotEmpty(String s) {
		return s != null && !s.isEmpty();
	}
}
