// Stand-in for the platform's ConvertOpRule: a conversion rule offered to a push, with the bill types it may make.
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.List;

public class ConvertOpRule {
	private final String ruleId;
	private final String ruleName;
	private boolean visibled = true;
	private boolean allBillType;
	private Long defBillType;
	private final List<Long> billTypeIds = new ArrayList<>();
	private final List<Long> invalidBillTypeIds = new ArrayList<>();

	public ConvertOpRule(String ruleId, String ruleName) {
		this.ruleId = ruleId;
		this.ruleName = ruleName;
	}

	public String getRuleId() {
		return ruleId;
	}

	public String getRuleName() {
		return ruleName;
	}

	public boolean isVisibled() {
		return visibled;
	}

	public void setVisibled(boolean visibled) {
		this.visibled = visibled;
	}

	public boolean isAllBillType() {
		return allBillType;
	}

	public void setAllBillType(boolean allBillType) {
		this.allBillType = allBillType;
	}

	public Long getDefBillType() {
		return defBillType;
	}

	public void setDefBillType(Long defBillType) {
		this.defBillType = defBillType;
	}

	public List<Long> getBillTypeIds() {
		return billTypeIds;
	}

	public List<Long> getInvalidBillTypeIds() {
		return invalidBillTypeIds;
	}
}
