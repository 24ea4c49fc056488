/*
 * A generic holder filled through setters. status is a Boolean, so it stays null when never set,
 * which is different from false.
 */
package kd.scm.common.tableconfig;

/**
 * 表格数据处理结果：状态、提示信息与结果内容
 */
public class TableResult<T> {

	private Boolean status;

	private String message;

	private T result;

	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}
}
