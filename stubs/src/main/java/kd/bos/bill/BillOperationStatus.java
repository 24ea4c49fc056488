// Stand-in for the platform's BillOperationStatus: the mode a bill opens in.
package kd.bos.bill;

public enum BillOperationStatus {
	ADDNEW, EDIT, VIEW, SUBMIT, AUDIT
}
