// Stand-in for the platform's ConvertRuleKeyPair: a source and target entity, as a map key.
package kd.bos.entity.botp;

import java.util.Objects;

public class ConvertRuleKeyPair {
	private final String sourceEntityNumber;
	private final String targetEntityNumber;

	public ConvertRuleKeyPair(String sourceEntityNumber, String targetEntityNumber) {
		this.sourceEntityNumber = sourceEntityNumber;
		this.targetEntityNumber = targetEntityNumber;
	}

	public String getSourceEntityNumber() {
		return sourceEntityNumber;
	}

	public String getTargetEntityNumber() {
		return targetEntityNumber;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ConvertRuleKeyPair && Objects.equals(sourceEntityNumber, ((ConvertRuleKeyPair) o).sourceEntityNumber)
				&& Objects.equals(targetEntityNumber, ((ConvertRuleKeyPair) o).targetEntityNumber);
	}

	@Override
	public int hashCode() {
		return Objects.hash(sourceEntityNumber, targetEntityNumber);
	}
}
