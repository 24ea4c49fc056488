// Stand-in for the platform's FormMetadataCache: form settings, list columns and list toolbar, made from the metadata dao.
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;

public class FormMetadataCache {
	/** Entity and model type of a form: a "bos_formmeta" record may name them (entitytypeid, modeltype). */
	public static FormConfig getFormConfig(String formId) {
		DynamicObject record = MetadataDao.formRecord(formId);
		String entityTypeId = record == null || record.getString("entitytypeid") == null ? formId : record.getString("entitytypeid");
		String modelType = record == null || record.getString("modeltype") == null ? "BillFormModel" : record.getString("modeltype");
		return new FormConfig(entityTypeId, modelType);
	}

	/** The list toolbar: {"items": [{id, opk, text: {lang: caption}}]} from the form's stored bar items (opkey). */
	public static Map<String, Object> getListToolBar(String formId) {
		List<Object> items = new ArrayList<>();
		DynamicObject record = MetadataDao.formRecord(formId);
		if (record != null) {
			for (DynamicObject row : record.getDynamicObjectCollection("controls")) {
				if ("BarItemAp".equals(row.getString("type"))) {
					Map<String, Object> item = new HashMap<>();
					item.put("id", row.getString("key"));
					item.put("opk", row.getString("opkey"));
					item.put("text", row.getLocaleString("name"));
					items.add(item);
				}
			}
		}
		Map<String, Object> toolbar = new HashMap<>();
		toolbar.put("items", items);
		return toolbar;
	}

	/** The list columns, as the list metadata's JSON under "BillList"; entry fields carry ListFieldKey "entry.field". Null for an unknown form. */
	public static Map<String, Object> getListMeta(String formId) {
		String id = MetadataDao.getIdByNumber(formId, MetaCategory.Form);
		if (id == null) {
			return null;
		}
		FormMetadata form = (FormMetadata) MetadataDao.readRuntimeMeta(id, MetaCategory.Form);
		JSONArray columns = new JSONArray();
		String entry = null;
		for (ControlAp<?> ap : form.getItems()) {
			if (ap instanceof EntryAp) {
				entry = ap.getKey();
			} else if (ap instanceof FieldAp) {
				JSONObject column = new JSONObject(new LinkedHashMap<>());
				column.put("Key", ap.getKey());
				if (ap instanceof EntryFieldAp) {
					column.put("ListFieldKey", entry + "." + ap.getKey());
				}
				column.put("Caption", JSONObject.toJSONString(ap.getName()));
				columns.add(column);
			}
		}
		JSONObject grid = new JSONObject();
		grid.put("Items", columns);
		JSONObject billList = new JSONObject();
		JSONArray gridItems = new JSONArray();
		gridItems.add(grid);
		billList.put("Items", gridItems);
		Map<String, Object> meta = new HashMap<>();
		meta.put("BillList", billList.toJSONString());
		return meta;
	}
}
