// Stand-in for the platform's FormConfig: the run-time settings of a form.
package kd.bos.form;

public class FormConfig {
	private final String entityTypeId;
	private final String modelType;

	public FormConfig(String entityTypeId, String modelType) {
		this.entityTypeId = entityTypeId;
		this.modelType = modelType;
	}

	public String getEntityTypeId() {
		return entityTypeId;
	}

	public String getModelType() {
		return modelType;
	}
}
