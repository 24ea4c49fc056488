// Stand-in for the platform's WebSocketObject: one websocket connection, with the type it identified itself by.
package kd.bos.msgjet.websocket;

public class WebSocketObject {
	private final String identifyType;

	public WebSocketObject(String identifyType) {
		this.identifyType = identifyType;
	}

	public String getIdentifyType() {
		return identifyType;
	}
}
