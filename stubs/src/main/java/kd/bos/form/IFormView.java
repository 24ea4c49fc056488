// Stand-in for the platform's IFormView: only what this project calls.
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
	String getPageId();

	IDataModel getModel();

	IPageCache getPageCache();

	<T extends FormShowParameter> T getFormShowParameter();

	<T extends Control> T getControl(String key);

	<T> T getService(Class<T> cls);

	void showForm(FormShowParameter parameter);

	void download(String url);

	void showMessage(String message);

	void showTipNotification(String message);

	void showErrorNotification(String message);

	void showSuccessNotification(String message);

	void setVisible(Boolean visible, String... keys);

	void setEnable(Boolean enable, String... keys);

	void updateControlMetadata(String key, Map<String, Object> metadata);

	void updateView(String key);

	void updateView();

	void returnDataToParent(Object data);

	void close();
}
