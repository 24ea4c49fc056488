// Stand-in for the platform's BillEntityType: a bill's type; its bill-type field is the one declared as a BasedataProp of "bos_billtype".
package kd.bos.entity;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;

public class BillEntityType extends MainEntityType {
	public BillEntityType(String name) {
		super(name);
	}

	public String getBillType() {
		for (IDataEntityProperty p : getProperties()) {
			if (p instanceof BasedataProp && "bos_billtype".equals(((BasedataProp) p).getBaseEntityId())) {
				return p.getName();
			}
		}
		return null;
	}
}
