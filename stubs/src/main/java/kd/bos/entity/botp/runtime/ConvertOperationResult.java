// Stand-in for the platform's ConvertOperationResult: the outcome of a push, with a report per source bill.
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IRefrencedataProvider;

public class ConvertOperationResult {
	private boolean success = true;
	private String message;
	private final List<SourceBillReport> billReports = new ArrayList<>();
	private final Set<Object> targetBillIds = new LinkedHashSet<>();
	private final transient List<DynamicObject> targets = new ArrayList<>();

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<SourceBillReport> getBillReports() {
		return billReports;
	}

	public Set<Object> getTargetBillIds() {
		return targetBillIds;
	}

	/** Records a target bill the push made (the push stand-in calls this). */
	public void addTargetDataObject(DynamicObject target) {
		targets.add(target);
		targetBillIds.add(target.getPkValue());
	}

	/** The target bills the push made, with their referenced base data filled by the provider. */
	public List<DynamicObject> loadTargetDataObjects(IRefrencedataProvider provider, MainEntityType type) {
		DynamicObject[] objs = targets.toArray(new DynamicObject[0]);
		provider.fillReferenceData(objs, type);
		return new ArrayList<>(targets);
	}
}
