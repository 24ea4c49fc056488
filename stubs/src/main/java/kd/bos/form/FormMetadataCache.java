// Stand-in for the platform's FormMetadataCache: form settings from the stored "bos_formmeta" records (minimal; the issue-5 stand-in is the full one and replaces this at merge).
package kd.bos.form;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class FormMetadataCache {
	/** Entity and model type of a form: a "bos_formmeta" record may name them (entitytypeid, modeltype). */
	public static FormConfig getFormConfig(String formId) {
		List<DynamicObject> found = ORM.select("bos_formmeta", new QFilter[] { new QFilter("number", "=", formId) }, null, 1);
		DynamicObject record = found.isEmpty() ? null : found.get(0);
		String entityTypeId = record == null || record.getString("entitytypeid") == null ? formId : record.getString("entitytypeid");
		String modelType = record == null || record.getString("modeltype") == null ? "BillFormModel" : record.getString("modeltype");
		return new FormConfig(entityTypeId, modelType);
	}
}
