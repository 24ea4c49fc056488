// Stand-in for the platform's SubEntryProp: a sub-entry (rows under an entry row).
package kd.bos.entity.property;

import kd.bos.entity.EntryType;

public class SubEntryProp extends EntryProp {
	public SubEntryProp(String name, EntryType itemType) {
		super(name, itemType);
	}
}
