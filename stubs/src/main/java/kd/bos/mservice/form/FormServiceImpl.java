// Stand-in for the platform's FormServiceImpl: opens a bill list page (view, model, list control "billlistap", custom plug-ins)
// and returns its configuration with the page id.
package kd.bos.mservice.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.form.FormDataModel;
import kd.bos.mvc.form.FormView;

public class FormServiceImpl {
	public Map<String, Object> createConfig(FormShowParameter parameter) {
		String entityId = parameter instanceof ListShowParameter ? ((ListShowParameter) parameter).getBillFormId() : parameter.getFormId();
		FormView view = new FormView(parameter, new FormDataModel(entityId));
		parameter.setPageId(view.getPageId());
		BillList list = view.addControl(new BillList("billlistap", entityId));
		for (String className : parameter.getCustPlugins()) {
			try {
				AbstractListPlugin plugin = (AbstractListPlugin) Class.forName(className).newInstance();
				plugin.setView(view);
				list.addPlugin(plugin);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("plug-in " + className + " cannot be loaded", e);
			}
		}
		SessionManager.getCurrent().addView(view);
		Map<String, Object> config = new HashMap<>();
		config.put("pageId", view.getPageId());
		config.put("formId", entityId);
		return config;
	}
}
