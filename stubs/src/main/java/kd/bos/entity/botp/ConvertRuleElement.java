// Stand-in for the platform's ConvertRuleElement: a conversion rule, read from a "botp_convertrule" record
// (name, source, target, enabled, visibled; entry "billtypemap": srcbilltype, tgtbilltype).
package kd.bos.entity.botp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;

public class ConvertRuleElement {
	private final String id;
	private final LocaleString name;
	private final boolean enabled;
	private final boolean visibled;
	private final BillTypeMapPolicy billTypeMapPolicy = new BillTypeMapPolicy();

	public ConvertRuleElement(DynamicObject record) {
		this.id = String.valueOf(record.getPkValue());
		this.name = new LocaleString(record.getString("name"));
		this.enabled = record.getBoolean("enabled");
		this.visibled = record.getBoolean("visibled");
		for (DynamicObject row : record.getDynamicObjectCollection("billtypemap")) {
			billTypeMapPolicy.getItems().add(new BillTypeMapItem(row.getLong("srcbilltype"), row.getLong("tgtbilltype")));
		}
	}

	public String getId() {
		return id;
	}

	public LocaleString getName() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isVisibled() {
		return visibled;
	}

	public BillTypeMapPolicy getBillTypeMapPolicy() {
		return billTypeMapPolicy;
	}
}
