// Stand-in for the platform's PluginProxy: the extensions of an extension point (found with java.util.ServiceLoader) replace the default plug-in.
package kd.bos.extplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import java.util.function.Function;

public class PluginProxy<T> {
	private final T defaultPlugin;
	private final Class<T> type;

	private PluginProxy(T defaultPlugin, Class<T> type) {
		this.defaultPlugin = defaultPlugin;
		this.type = type;
	}

	/** extPoint and filter name the point's registrations in the host; here every provider of the interface counts. */
	public static <T> PluginProxy<T> create(T defaultPlugin, Class<T> type, String extPoint, Object filter) {
		return new PluginProxy<>(defaultPlugin, type);
	}

	/** Calls each extension, or the default plug-in when there is none; returns their results. */
	public <R> List<R> callReplace(Function<T, R> call) {
		List<T> plugins = new ArrayList<>();
		ServiceLoader.load(type).forEach(plugins::add);
		if (plugins.isEmpty()) {
			plugins.add(defaultPlugin);
		}
		List<R> results = new ArrayList<>();
		for (T plugin : plugins) {
			results.add(call.apply(plugin));
		}
		return results;
	}
}
