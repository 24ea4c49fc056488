// Stand-in for the platform's ComboProp: a drop-down field with its items (value -> name), declared by the input.
package kd.bos.entity.property;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class ComboProp extends DynamicProperty {
	private final Map<String, String> items = new LinkedHashMap<>();

	public ComboProp(String name, Map<String, String> items) {
		super(name, String.class);
		this.items.putAll(items);
	}

	/** The name of the item whose value is given, or null. */
	public String getItemByName(String value) {
		return items.get(value);
	}
}
