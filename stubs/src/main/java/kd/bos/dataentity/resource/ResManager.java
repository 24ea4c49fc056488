// Stand-in for the platform's ResManager: returns the given default text, with its arguments filled in.
package kd.bos.dataentity.resource;

import java.text.MessageFormat;

public class ResManager {
	public static String loadKDString(String description, String resourceId, String systemType, Object... args) {
		if (args == null || args.length == 0) {
			return description;
		}
		return description.contains("{0}") ? MessageFormat.format(description, args) : String.format(description, args);
	}
}
