// Stand-in for the platform's LargeTextEdit: the control of a large-text field on a form; its field, tag field and entry come from the form's data.
package kd.bos.form.field;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.control.Control;

public class LargeTextEdit extends Control {
	public IDataModel getModel() {
		return getView().getModel();
	}

	public String getFieldKey() {
		return getKey();
	}

	/** The field holding the full text. */
	public String getTagFieldKey() {
		return getKey() + "_tag";
	}

	/** The entry that holds the field, or null for a header field. */
	public String getEntryKey() {
		for (IDataEntityProperty p : getModel().getDataEntityType().getProperties()) {
			if (p instanceof EntryProp && ((EntryProp) p).getItemType().getProperty(getKey()) != null) {
				return p.getName();
			}
		}
		return null;
	}

	/** The field's property, on the header or in its entry. */
	public IDataEntityProperty getProperty() {
		String entry = getEntryKey();
		return entry == null ? getModel().getDataEntityType().getProperty(getKey())
				: ((EntryProp) getModel().getDataEntityType().getProperty(entry)).getItemType().getProperty(getKey());
	}
}
