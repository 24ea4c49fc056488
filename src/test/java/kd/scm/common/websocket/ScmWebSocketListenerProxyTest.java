/*
 * Checks that the proxy routes connect, message and close events by the identify type's prefix
 * before '_' to the listeners whose bizKey matches it. Listeners are loaded through
 * META-INF/services, so they can only report through the shared static HEARD list, which the test
 * clears first.
 */
package kd.scm.common.websocket;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import kd.bos.msgjet.websocket.WebSocketListener;
import kd.bos.msgjet.websocket.WebSocketObject;

public class ScmWebSocketListenerProxyTest {
	/**
	 * Records, in order, every event the loaded listeners received.
	 */
	static final List<String> HEARD = new ArrayList<>();

	/** Listeners found through META-INF/services of the test classpath. */
	public static class OrderListener implements ScmWebSocketListener {
		public String bizKey() {
			return "order";
		}

		public void onConnect(WebSocketObject o) {
			HEARD.add("connect " + o.getIdentifyType());
		}

		public void onMessage(WebSocketObject o, String msg) {
			HEARD.add("message " + msg);
		}

		public void onClose(WebSocketObject o) {
			HEARD.add("close " + o.getIdentifyType());
		}
	}

	/**
	 * Inherits the order key and the connect and close handlers, so each of those events is heard
	 * twice. Its message handler throws, and the single 'message hi' expects the proxy to keep
	 * that failure from reaching the caller.
	 */
	public static class FailingOrderListener extends OrderListener {
		@Override
		public void onMessage(WebSocketObject o, String msg) {
			throw new IllegalStateException("broken listener");
		}
	}

	@Test
	public void eventsReachTheListenersOfTheirBusinessKey() {
		HEARD.clear();
		WebSocketListener proxy = new ScmWebSocketListenerProxy();
		WebSocketObject order = new WebSocketObject("order_42");
		proxy.onConnect(order);
		proxy.onMessage(order, "hi");
		// No listener has the key invoice, and _order has an empty key, so neither message is
		// heard.
		proxy.onMessage(new WebSocketObject("invoice_1"), "lost");
		proxy.onMessage(new WebSocketObject("_order"), "lost");
		proxy.onClose(order);
		assertEquals("[connect order_42, connect order_42, message hi, close order_42, close order_42]", HEARD.toString());
	}
}
