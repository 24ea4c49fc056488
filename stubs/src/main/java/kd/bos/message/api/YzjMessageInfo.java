// Stand-in for the platform's YzjMessageInfo: a Yunzhijia message (text and receivers).
package kd.bos.message.api;

import java.util.List;

public class YzjMessageInfo {
	private String content;
	private List<Long> receiverList;
	private Boolean toAllUser;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<Long> getReceiverList() {
		return receiverList;
	}

	public void setReceiverList(List<Long> receiverList) {
		this.receiverList = receiverList;
	}

	public Boolean getToAllUser() {
		return toAllUser;
	}

	public void setToAllUser(Boolean toAllUser) {
		this.toAllUser = toAllUser;
	}
}
