// Stand-in for the platform's WebSocketListener: hears websocket connections, messages and closes.
package kd.bos.msgjet.websocket;

public interface WebSocketListener {
	void onConnect(WebSocketObject object);

	void onMessage(WebSocketObject object, String msg);

	void onClose(WebSocketObject object);
}
