// Stand-in for the platform's BillTypeMapPolicy: which target bill types a rule makes from each source bill type.
package kd.bos.entity.botp;

import java.util.ArrayList;
import java.util.List;

public class BillTypeMapPolicy {
	private final List<BillTypeMapItem> items = new ArrayList<>();

	public List<BillTypeMapItem> getItems() {
		return items;
	}
}
