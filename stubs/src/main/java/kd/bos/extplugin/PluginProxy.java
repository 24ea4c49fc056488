// Stand-in for the platform's PluginProxy: calls the extensions registered on an extension point, or the default plug-in when none is.
package kd.bos.extplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class PluginProxy<T> {
	private static final Map<String, List<Object>> EXTENSIONS = new ConcurrentHashMap<>();
	private final T defPlugin;
	private final Class<T> cls;
	private final String extPoint;

	private PluginProxy(T defPlugin, Class<T> cls, String extPoint) {
		this.defPlugin = defPlugin;
		this.cls = cls;
		this.extPoint = extPoint;
	}

	/** The filter (which extensions apply) is not modelled: every registered one applies. */
	public static <T> PluginProxy<T> create(T defPlugin, Class<T> cls, String extPoint, Object filter) {
		return new PluginProxy<>(defPlugin, cls, extPoint);
	}

	/** An extension app registers its plug-in on an extension point (the host's part). */
	public static void register(String extPoint, Object plugin) {
		EXTENSIONS.computeIfAbsent(extPoint, k -> new CopyOnWriteArrayList<>()).add(plugin);
	}

	public static void unregisterAll(String extPoint) {
		EXTENSIONS.remove(extPoint);
	}

	public <R> List<R> callReplace(Function<T, R> call) {
		return callReplaceIfPresent(call);
	}

	/** Calls each registered extension of this type in place of the default, or the default alone; returns their answers. */
	public <R> List<R> callReplaceIfPresent(Function<T, R> call) {
		List<T> plugins = new ArrayList<>();
		for (Object p : EXTENSIONS.getOrDefault(extPoint, new ArrayList<>())) {
			if (cls.isInstance(p)) {
				plugins.add(cls.cast(p));
			}
		}
		if (plugins.isEmpty() && defPlugin != null) {
			plugins.add(defPlugin);
		}
		List<R> answers = new ArrayList<>();
		for (T p : plugins) {
			answers.add(call.apply(p));
		}
		return answers;
	}
}
