// Stand-in for the platform's KDBizEvent: a business event, its number (e.g. "pur_order.audit") and its source text.
package kd.bos.bec.model;

public class KDBizEvent {
	private final String eventNumber;
	private final String source;

	public KDBizEvent(String eventNumber, String source) {
		this.eventNumber = eventNumber;
		this.source = source;
	}

	public String getEventNumber() {
		return eventNumber;
	}

	public String getSource() {
		return source;
	}
}
