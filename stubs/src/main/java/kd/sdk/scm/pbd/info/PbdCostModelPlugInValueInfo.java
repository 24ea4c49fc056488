// Stand-in for the SDK's PbdCostModelPlugInValueInfo: what a value plug-in is told about the cost quotation.
package kd.sdk.scm.pbd.info;

public class PbdCostModelPlugInValueInfo {
	private Long materielgroupid;
	private Long materielid;
	private Long supplierid;
	private Long costmodelid;
	private String quobillentryid;
	private String quobillid;
	private String srcbillentryid;
	private String srcbillno;
	private String srcbillid;
	private String srcbilltype;

	public Long getMaterielgroupid() {
		return materielgroupid;
	}

	public void setMaterielgroupid(Long materielgroupid) {
		this.materielgroupid = materielgroupid;
	}

	public Long getMaterielid() {
		return materielid;
	}

	public void setMaterielid(Long materielid) {
		this.materielid = materielid;
	}

	public Long getSupplierid() {
		return supplierid;
	}

	public void setSupplierid(Long supplierid) {
		this.supplierid = supplierid;
	}

	public Long getCostmodelid() {
		return costmodelid;
	}

	public void setCostmodelid(Long costmodelid) {
		this.costmodelid = costmodelid;
	}

	public String getQuobillentryid() {
		return quobillentryid;
	}

	public void setQuobillentryid(String quobillentryid) {
		this.quobillentryid = quobillentryid;
	}

	public String getQuobillid() {
		return quobillid;
	}

	public void setQuobillid(String quobillid) {
		this.quobillid = quobillid;
	}

	public String getSrcbillentryid() {
		return srcbillentryid;
	}

	public void setSrcbillentryid(String srcbillentryid) {
		this.srcbillentryid = srcbillentryid;
	}

	public String getSrcbillno() {
		return srcbillno;
	}

	public void setSrcbillno(String srcbillno) {
		this.srcbillno = srcbillno;
	}

	public String getSrcbillid() {
		return srcbillid;
	}

	public void setSrcbillid(String srcbillid) {
		this.srcbillid = srcbillid;
	}

	public String getSrcbilltype() {
		return srcbilltype;
	}

	public void setSrcbilltype(String srcbilltype) {
		this.srcbilltype = srcbilltype;
	}
}
