// Stand-in for the platform's FormOperate: an operation a form runs, with the option variables it carries.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;

public class FormOperate {
	private final OperateOption option;

	public FormOperate(OperateOption option) {
		this.option = option;
	}

	public OperateOption getOption() {
		return option;
	}
}
