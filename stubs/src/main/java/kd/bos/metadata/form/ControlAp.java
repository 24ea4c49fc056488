// Stand-in for the platform's ControlAp: one control of a form's metadata (id, key, caption, visibility).
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;

public class ControlAp<T> {
	private String id;
	private String key;
	private LocaleString name;
	private boolean hidden;
	private int visibleValue = 0x3F;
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

	public LocaleString getName() {
		return name;
	}

	public void setName(LocaleString name) {
		this.name = name;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public int getVisibleValue() {
		return visibleValue;
	}

	public void setVisibleValue(int visibleValue) {
		this.visibleValue = visibleValue;
	}

	/** The controls inside this one (the fields of an entry, the children of a container). */
	public List<ControlAp<?>> getItems() {
		return items;
	}
}
