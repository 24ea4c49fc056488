// Stand-in for the outside Elasticsearch server: one ES 6.8 node on 127.0.0.1 from Maven Central jars, started once per JVM.
package stubserver;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;

import org.elasticsearch.analysis.common.CommonAnalysisPlugin;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.index.reindex.ReindexPlugin;
import org.elasticsearch.node.InternalSettingsPreparer;
import org.elasticsearch.node.Node;
import org.elasticsearch.painless.PainlessPlugin;
import org.elasticsearch.transport.Netty4Plugin;

public class EsNode {
	private static Node node;
	private static String address;

	/** A node with the plug-ins of a standard distribution that the project needs, given as classes. */
	private static class StandInNode extends Node {
		StandInNode(Settings settings) {
			super(InternalSettingsPreparer.prepareEnvironment(settings, null), Arrays.asList(Netty4Plugin.class,
					ReindexPlugin.class, PainlessPlugin.class, CommonAnalysisPlugin.class, IkAnalysisPlugin.class), true);
		}

		@Override
		protected void registerDerivedNodeNameWithLogger(String nodeName) {
			// the node name is given in the settings
		}
	}

	/**
	 * Starts the node once (HTTP on a free port of 127.0.0.1, data in a temp folder removed at exit), points the
	 * setting es.serverlist at it and returns its "127.0.0.1:port".
	 */
	public static synchronized String start() {
		if (node == null) {
			// OsProbe's assertions fail on this kernel's cgroups: keep them off whatever the JVM was given.
			Node.class.getClassLoader().setClassAssertionStatus("org.elasticsearch.monitor.os.OsProbe", false);
			try {
				Path home = Files.createTempDirectory("es-node");
				int port;
				try (ServerSocket free = new ServerSocket(0)) {
					port = free.getLocalPort();
				}
				node = new StandInNode(Settings.builder().put("path.home", home.toString()).put("cluster.name", "scm-stand-in")
						.put("node.name", "stand-in").put("discovery.type", "single-node").put("network.host", "127.0.0.1")
						.put("http.port", port).put("cluster.routing.allocation.disk.threshold_enabled", false).build());
				node.start();
				address = "127.0.0.1:" + port;
				Runtime.getRuntime().addShutdownHook(new Thread(() -> {
					try {
						node.close();
						Files.walk(home).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
					} catch (IOException ignored) {
						// the temp folder stays
					}
				}));
			} catch (Exception e) {
				throw new IllegalStateException("Elasticsearch node did not start", e);
			}
		}
		System.setProperty("es.serverlist", address);
		return address;
	}
}
