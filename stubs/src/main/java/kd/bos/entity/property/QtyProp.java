// Stand-in for the platform's QtyProp: a quantity field, a decimal property.
package kd.bos.entity.property;

public class QtyProp extends DecimalProp {
	public QtyProp(String name) {
		super(name);
	}
}
