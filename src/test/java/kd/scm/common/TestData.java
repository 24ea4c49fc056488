/*
 * Builds platform records from alternating field-name and value arguments so a test can state its
 * starting data in one call. obj makes a new record, row adds an entry line to a parent, and save
 * also persists the record through the save service.
 */
package kd.scm.common;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Saves the records a test starts from.
 */
public class TestData {

	/**
	 * Returns the same instance it saved, so the caller can go on to read values such as its
	 * primary key.
	 */
	public static DynamicObject save(String entity, Object... keyValues) {
		DynamicObject obj = obj(entity, keyValues);
		SaveServiceHelper.save(new DynamicObject[] { obj });
		return obj;
	}

	/** A new, unsaved record with the given values. */
	public static DynamicObject obj(String entity, Object... keyValues) {
		return fill(BusinessDataServiceHelper.newDynamicObject(entity), keyValues);
	}

	/** A new row of the record's entry, with the given values. */
	public static DynamicObject row(DynamicObject parent, String entry, Object... keyValues) {
		return fill(parent.getDynamicObjectCollection(entry).addNew(), keyValues);
	}

	private static DynamicObject fill(DynamicObject obj, Object... keyValues) {
		// Arguments are read two at a time. An odd-length list throws
		// ArrayIndexOutOfBoundsException on its last key, and a key that is not a String throws
		// ClassCastException.
		for (int i = 0; i < keyValues.length; i += 2) {
			obj.set((String) keyValues[i], keyValues[i + 1]);
		}
		return obj;
	}
}
