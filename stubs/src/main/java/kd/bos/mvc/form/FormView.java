// Stand-in for the platform's form view: keeps its controls by key and records what a plug-in asks of the client, so a run can print it.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;

public class FormView implements IFormView {
	private final String pageId = UUID.randomUUID().toString();
	private final FormShowParameter formShowParameter;
	private final IDataModel model;
	private final IPageCache pageCache = new PageCache();
	private final Map<String, Control> controls = new HashMap<>();

	/** What the client was asked: each entry is {kind, key or text, details...}. */
	public final List<Object[]> clientCalls = new ArrayList<>();
	/** Forms this view asked to show, in order. */
	public final List<FormShowParameter> shownForms = new ArrayList<>();
	/** Visibility and enabled state set per key. */
	public final Map<String, Boolean> visible = new HashMap<>();
	public final Map<String, Boolean> enabled = new HashMap<>();
	/** Data this view handed back to its parent, and whether it closed. */
	public Object returnedData;
	public boolean closed;

	public FormView(FormShowParameter formShowParameter, IDataModel model) {
		this.formShowParameter = formShowParameter;
		this.model = model;
	}

	/** Puts a control on the view (the host builds them from the form's metadata). */
	public <T extends Control> T addControl(T control) {
		control.setView(this);
		controls.put(control.getKey(), control);
		return control;
	}

	@Override
	public String getPageId() {
		return pageId;
	}

	@Override
	public IDataModel getModel() {
		return model;
	}

	@Override
	public IPageCache getPageCache() {
		return pageCache;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends FormShowParameter> T getFormShowParameter() {
		return (T) formShowParameter;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Control> T getControl(String key) {
		Control c = controls.get(key);
		if (c == null) {
			c = addControl(new Control(key));
		}
		return (T) c;
	}

	@Override
	public <T> T getService(Class<T> cls) {
		if (cls == IClientViewProxy.class) {
			return cls.cast(new IClientViewProxy() {
				public void invokeControlMethod(String key, String methodName, Object... args) {
					clientCalls.add(new Object[] { "invokeControlMethod", key, methodName, args });
				}

				public void addAction(String actionName, Object param) {
					clientCalls.add(new Object[] { "addAction", actionName, param });
				}

				public void setClientLocalStorage(String key, String value) {
					clientCalls.add(new Object[] { "setClientLocalStorage", key, value });
				}
			});
		}
		return null;
	}

	@Override
	public void showForm(FormShowParameter parameter) {
		shownForms.add(parameter);
	}

	@Override
	public void download(String url) {
		clientCalls.add(new Object[] { "download", url });
	}

	@Override
	public void showMessage(String message) {
		clientCalls.add(new Object[] { "showMessage", message });
	}

	@Override
	public void showTipNotification(String message) {
		clientCalls.add(new Object[] { "showTipNotification", message });
	}

	@Override
	public void showErrorNotification(String message) {
		clientCalls.add(new Object[] { "showErrorNotification", message });
	}

	@Override
	public void showSuccessNotification(String message) {
		clientCalls.add(new Object[] { "showSuccessNotification", message });
	}

	@Override
	public void setVisible(Boolean isVisible, String... keys) {
		for (String key : keys) {
			visible.put(key, isVisible);
		}
	}

	@Override
	public void setEnable(Boolean isEnabled, String... keys) {
		for (String key : keys) {
			enabled.put(key, isEnabled);
		}
	}

	@Override
	public void updateControlMetadata(String key, Map<String, Object> metadata) {
		clientCalls.add(new Object[] { "updateControlMetadata", key, metadata });
	}

	@Override
	public void updateView(String key) {
		clientCalls.add(new Object[] { "updateView", key });
	}

	@Override
	public void updateView() {
		clientCalls.add(new Object[] { "updateView" });
	}

	@Override
	public void returnDataToParent(Object data) {
		returnedData = data;
	}

	@Override
	public void close() {
		closed = true;
	}
}
