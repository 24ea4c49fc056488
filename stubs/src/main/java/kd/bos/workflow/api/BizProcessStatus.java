// Stand-in for the platform's BizProcessStatus: where a bill's workflow stands (current node, its participants, status by node).
package kd.bos.workflow.api;

import java.util.Map;

public class BizProcessStatus {
	private String currentNodeName;
	private String participantName;
	private Map<String, String> processStatus;

	public String getCurrentNodeName() {
		return currentNodeName;
	}

	public void setCurrentNodeName(String currentNodeName) {
		this.currentNodeName = currentNodeName;
	}

	/** Participants' names joined by ",". */
	public String getParticipantName() {
		return participantName;
	}

	public void setParticipantName(String participantName) {
		this.participantName = participantName;
	}

	public Map<String, String> getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(Map<String, String> processStatus) {
		this.processStatus = processStatus;
	}
}
