// Stand-in for the platform's SourceBillReport: how the push of one source bill went.
package kd.bos.entity.botp.runtime;

public class SourceBillReport {
	private Object billId;
	private String billNo;
	private String failMessage;

	public Object getBillId() {
		return billId;
	}

	public void setBillId(Object billId) {
		this.billId = billId;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getFailMessage() {
		return failMessage;
	}

	public void setFailMessage(String failMessage) {
		this.failMessage = failMessage;
	}
}
