// Stand-in for the platform's orm QFilterUtil: only what this project calls.
package kd.bos.orm.query;

public class QFilterUtil {
	public static boolean isNumber(Class<?> cls) {
		return Number.class.isAssignableFrom(cls) || (cls.isPrimitive() && cls != boolean.class && cls != char.class);
	}
}
