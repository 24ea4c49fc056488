// Stand-in for the platform's FormMetadata: every control of a form in one flat list; binding the entity metadata gives fields and entries to their controls.
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.List;

import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.form.control.FieldAp;

public class FormMetadata {
	private String id;
	private String key;
	private final List<ControlAp<?>> items = new ArrayList<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<ControlAp<?>> getItems() {
		return items;
	}

	public void bindEntityMetadata(EntityMetadata entityMetadata) {
		for (ControlAp<?> ap : items) {
			if (ap instanceof FieldAp) {
				((FieldAp) ap).setField(entityMetadata.getFields().get(((FieldAp) ap).getFieldId()));
			} else if (ap instanceof EntryAp) {
				((EntryAp) ap).setEntry(entityMetadata.getEntries().get(ap.getId()));
			}
		}
	}
}
