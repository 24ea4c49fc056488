// Stand-in for the platform's Push form operation: the view it runs on, its parameters and options.
package kd.bos.form.operate.botp;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.form.IFormView;

public class Push {
	private final IFormView view;
	private final Map<String, Object> parameter = new HashMap<>();
	private final OperateOption option = OperateOption.create();

	public Push(IFormView view) {
		this.view = view;
	}

	public IFormView getView() {
		return view;
	}

	public Map<String, Object> getParameter() {
		return parameter;
	}

	public OperateOption getOption() {
		return option;
	}
}
