// Stand-in for the platform's DecimalProp: a decimal field with its scale.
package kd.bos.entity.property;

import java.math.BigDecimal;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DecimalProp extends DynamicProperty {
	private int scale = 10;

	public DecimalProp() {
		super();
	}

	public DecimalProp(String name) {
		super(name, BigDecimal.class);
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}
}
