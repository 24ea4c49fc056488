// Stand-in for the platform's ConvertOpParameter: what the push form is given (rows, default target and rule, allowed rules).
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.botp.ConvertOpType;
import kd.bos.entity.datamodel.ListSelectedRowCollection;

public class ConvertOpParameter {
	private ConvertOpType opType;
	private String appId;
	private ListSelectedRowCollection selectedRows;
	private String defTargetBill;
	private String defRuleId;
	private boolean hasRight;
	private boolean mustSelectRule;
	private final List<String> ruleIds = new ArrayList<>();

	public ConvertOpType getOpType() {
		return opType;
	}

	public void setOpType(ConvertOpType opType) {
		this.opType = opType;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public ListSelectedRowCollection getSelectedRows() {
		return selectedRows;
	}

	public void setSelectedRows(ListSelectedRowCollection selectedRows) {
		this.selectedRows = selectedRows;
	}

	public String getDefTargetBill() {
		return defTargetBill;
	}

	public void setDefTargetBill(String defTargetBill) {
		this.defTargetBill = defTargetBill;
	}

	public String getDefRuleId() {
		return defRuleId;
	}

	public void setDefRuleId(String defRuleId) {
		this.defRuleId = defRuleId;
	}

	public boolean isHasRight() {
		return hasRight;
	}

	public void setHasRight(boolean hasRight) {
		this.hasRight = hasRight;
	}

	public boolean isMustSelectRule() {
		return mustSelectRule;
	}

	public void setMustSelectRule(boolean mustSelectRule) {
		this.mustSelectRule = mustSelectRule;
	}

	/** The rules this push may use (empty: any enabled rule). */
	public List<String> getRuleIds() {
		return ruleIds;
	}
}
