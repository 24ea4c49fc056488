// Stand-in for the platform's FormMetadataCache: form settings (minimal; the issue-5 stand-in is the full one and replaces this at merge).
package kd.bos.form;

public class FormMetadataCache {
	/** A bill list form's entity is the bill itself. */
	public static FormConfig getFormConfig(String formId) {
		return new FormConfig(formId, "BillFormModel");
	}
}
