// Stand-in for the platform's OrgProp: a reference to a bos_org record.
package kd.bos.entity.property;

public class OrgProp extends BasedataProp {
	public OrgProp(String name) {
		super(name, "bos_org");
	}
}
