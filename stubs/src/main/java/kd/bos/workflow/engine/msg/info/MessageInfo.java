// Stand-in for the platform's workflow MessageInfo: a message-centre message (receivers, texts, links, notify type); getters for what a run reads back.
package kd.bos.workflow.engine.msg.info;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class MessageInfo {
	private String type;
	private String senderName;
	private Long senderId;
	private List<Long> userIds;
	private String title;
	private String content;
	private Date sendTime;
	private String entityNumber;
	private String operation;
	private Long bizDataId;
	private String tag;
	private String contentUrl;
	private String mobContentUrl;
	private String tplScene;
	private Map<String, Object> params;
	private String notifyType;

	public void setType(String type) {
		this.type = type;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public void setSenderId(Long senderId) {
		this.senderId = senderId;
	}

	public List<Long> getUserIds() {
		return userIds;
	}

	public void setUserIds(List<Long> userIds) {
		this.userIds = userIds;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public String getEntityNumber() {
		return entityNumber;
	}

	public void setEntityNumber(String entityNumber) {
		this.entityNumber = entityNumber;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public Long getBizDataId() {
		return bizDataId;
	}

	public void setBizDataId(Long bizDataId) {
		this.bizDataId = bizDataId;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public void setMobContentUrl(String mobContentUrl) {
		this.mobContentUrl = mobContentUrl;
	}

	public void setTplScene(String tplScene) {
		this.tplScene = tplScene;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public String getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}
}
