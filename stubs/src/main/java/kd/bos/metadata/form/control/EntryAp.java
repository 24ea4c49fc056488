// Stand-in for the platform's EntryAp: the grid control of an entry; its entry is set when the entity metadata is bound.
package kd.bos.metadata.form.control;

import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.form.ControlAp;

public class EntryAp extends ControlAp<Object> {
	private EntryEntity entry;

	public EntryEntity getEntry() {
		return entry;
	}

	public void setEntry(EntryEntity entry) {
		this.entry = entry;
	}
}
