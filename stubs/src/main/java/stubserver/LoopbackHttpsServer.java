// Stand-in for outside systems reached over HTTPS at host names fixed in the code: one HTTPS server on 127.0.0.1:443 with a self-made certificate.
package stubserver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * The code's URLs name fixed hosts on the HTTPS port, so the server binds 127.0.0.1:443 (needs root).
 * Runs map the host names to 127.0.0.1 with -Djdk.net.hosts.file=stubs/https/hosts and trust the
 * certificate with -Djavax.net.ssl.trustStore=stubs/https/loopback.p12 (password "loopback"); the
 * server reads its key from the same file (-Dstubserver.keystore to put it elsewhere).
 */
public class LoopbackHttpsServer {
	public static final int PORT = 443;
	private static HttpsServer server;

	/** Starts the server once. */
	public static synchronized HttpsServer get() {
		if (server == null) {
			String file = System.getProperty("stubserver.keystore", "stubs/https/loopback.p12");
			char[] password = "loopback".toCharArray();
			try (InputStream in = new FileInputStream(file)) {
				KeyStore ks = KeyStore.getInstance("PKCS12");
				ks.load(in, password);
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(ks, password);
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
				server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
				server.setHttpsConfigurator(new HttpsConfigurator(ssl));
			} catch (IOException | GeneralSecurityException e) {
				throw new IllegalStateException("cannot start the HTTPS stand-in on 127.0.0.1:" + PORT + " with " + file, e);
			}
			server.start();
		}
		return server;
	}

	/** Answers the path (and the paths below it) with the handler, replacing an earlier one. */
	public static synchronized void route(String path, HttpHandler handler) {
		try {
			get().removeContext(path);
		} catch (IllegalArgumentException notThere) {
			// first time
		}
		get().createContext(path, handler);
	}
}
