// Stand-in for the platform's ReflectionUtils: only what this project calls.
package kd.bos.entity.plugin.support.util;

import java.lang.reflect.Method;
import java.util.Arrays;

public class ReflectionUtils {
	/** The method of that name and parameter types, declared on the class or a superclass; null if none. */
	public static Method findMethod(Class<?> clazz, String name, Class<?>... paramTypes) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && Arrays.equals(m.getParameterTypes(), paramTypes)) {
					return m;
				}
			}
		}
		return null;
	}
}
