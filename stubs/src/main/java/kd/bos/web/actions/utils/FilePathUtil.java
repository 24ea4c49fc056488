// Stand-in for the platform's FilePathUtil: a file-service path in plain form.
package kd.bos.web.actions.utils;

public class FilePathUtil {
	/** The path with '/' separators, no doubled ones, and a leading '/'; the kind of file ("attach") is taken as given. */
	public static String dealPath(String path, String type) {
		String p = path.replace('\\', '/').replaceAll("/{2,}", "/");
		return p.startsWith("/") ? p : "/" + p;
	}
}
