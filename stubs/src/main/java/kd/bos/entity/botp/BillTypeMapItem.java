// Stand-in for the platform's BillTypeMapItem: a source bill type and the target bill type it maps to (0: every target type).
package kd.bos.entity.botp;

public class BillTypeMapItem {
	private final Long sourceBillTypeId;
	private final Long targetBillTypeId;

	public BillTypeMapItem(Long sourceBillTypeId, Long targetBillTypeId) {
		this.sourceBillTypeId = sourceBillTypeId;
		this.targetBillTypeId = targetBillTypeId;
	}

	public Long getSourceBillTypeId() {
		return sourceBillTypeId;
	}

	public Long getTargetBillTypeId() {
		return targetBillTypeId;
	}
}
