// Stand-in for the platform's BillTypeMapParser: the target bill types a rule's policy gives for one source bill type.
package kd.bos.entity.botp;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class BillTypeMapParser {
	private boolean canPushAll;
	private final List<Long> outBillTypeIds = new ArrayList<>();
	private final List<Long> outCannotPushBillTypeIds = new ArrayList<>();

	/** A policy item with target 0 allows every enabled target type; otherwise the listed target types that exist. */
	public void tryGetTargetBillTypeIds(BillTypeMapPolicy policy, Long srcBillTypeId, DynamicObject[] targetBillTypes) {
		canPushAll = false;
		outBillTypeIds.clear();
		outCannotPushBillTypeIds.clear();
		for (BillTypeMapItem item : policy.getItems()) {
			if (item.getSourceBillTypeId().equals(srcBillTypeId) && item.getTargetBillTypeId() == 0L) {
				canPushAll = true;
			}
		}
		for (DynamicObject type : targetBillTypes) {
			Long typeId = type.getLong("id");
			boolean listed = policy.getItems().stream().anyMatch(
					i -> i.getSourceBillTypeId().equals(srcBillTypeId) && i.getTargetBillTypeId().equals(typeId));
			if (canPushAll ? type.getBoolean("enable") : listed) {
				outBillTypeIds.add(typeId);
			} else if (canPushAll) {
				outCannotPushBillTypeIds.add(typeId);
			}
		}
	}

	public boolean isCanPushAll() {
		return canPushAll;
	}

	public boolean isCannotPushAnyOne() {
		return !canPushAll && outBillTypeIds.isEmpty();
	}

	public List<Long> getOutBillTypeIds() {
		return outBillTypeIds;
	}

	public List<Long> getOutCannotPushBillTypeIds() {
		return outCannotPushBillTypeIds;
	}
}
