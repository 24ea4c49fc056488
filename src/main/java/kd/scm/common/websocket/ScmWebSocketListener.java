/*
 * Callback contract for one business key's WebSocket connect, message and close events.
 */
package kd.scm.common.websocket;

import kd.bos.msgjet.websocket.WebSocketObject;

public interface ScmWebSocketListener {
    String bizKey();
    void onConnect(WebSocketObject webSocketObject);

    void onMessage(WebSocketObject webSocketObject, String msg);

    void onClose(WebSocketObject webSocketObject);
}
