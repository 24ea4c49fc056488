// Stand-in for the platform's PriceProp: a price field, a decimal property.
package kd.bos.entity.property;

public class PriceProp extends DecimalProp {
	public PriceProp(String name) {
		super(name);
	}
}
