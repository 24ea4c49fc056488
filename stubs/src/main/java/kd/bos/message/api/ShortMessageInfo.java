// Stand-in for the platform's ShortMessageInfo: an SMS text and its phone numbers.
package kd.bos.message.api;

import java.util.List;

public class ShortMessageInfo {
	private String message;
	private List<String> phone;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<String> getPhone() {
		return phone;
	}

	public void setPhone(List<String> phone) {
		this.phone = phone;
	}
}
