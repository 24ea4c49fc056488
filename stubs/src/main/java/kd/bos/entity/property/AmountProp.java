// Stand-in for the platform's AmountProp: an amount field, a decimal property.
package kd.bos.entity.property;

public class AmountProp extends DecimalProp {
	public AmountProp(String name) {
		super(name);
	}
}
