// Stand-in for the platform's ValidateResultCollection: the bills an operation refused, from its errors.
package kd.bos.entity.operate.result;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ValidateResultCollection {
	private final List<IOperateInfo> errors;

	public ValidateResultCollection(List<IOperateInfo> errors) {
		this.errors = errors;
	}

	public Set<Object> getErrorPkIds() {
		Set<Object> pks = new LinkedHashSet<>();
		for (IOperateInfo info : errors) {
			if (info.getPkValue() != null) {
				pks.add(info.getPkValue());
			}
		}
		return pks;
	}
}
