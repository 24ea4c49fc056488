// Stand-in for the platform's TenantInfo: id and name of the current tenant.
package kd.bos.tenant;

public class TenantInfo {
	private final String id;
	private final String name;

	public TenantInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
