/*
 * Carries what a cost quotation form needs about one quoted line: its own and source bill ids,
 * supplier, organization, material, currency and exchange-rate settings, and the quotation JSON.
 * It is a plain serializable bean with no logic. CostModelUtils.showSupCostQuotationForm reads
 * billid and srcbilltype from the first selected element and passes the whole list as a custom
 * param. Bill and entry keys are strings, while supplier, org, material and currency references
 * are Long ids.
 */
package kd.scm.common.costmodel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

/**
 * 成本报价单需要获取数据的承载类
 * 
 *
 */
public class CostQuoteBillInfo implements Serializable{
	/**
	 * Same number as in CostModelEntryInfo; it only affects this class's own serialized form.
	 */
	private static final long serialVersionUID = 6368021209377387981L;
	private String entryid;//主键
	private String billid;//成本报价单主键
	private String srcbilltype;//来源单据类型
	private String srcentryid;//来源单据行主键
	private String srcbillid;//来源单主键
	private String turnscount;//分发次数第几次
	private Long supplier;//供应商
	private String srcbillno;//来源单编码
	private Long org;//申请组织
	private Long materialid;//物料
	private String material;//物料name
	/**
	 * Raw Map with no key or value types, so its entries are not checked at compile time.
	 */
	private Map extendData;
	private Long currid;//币别
	private Long loccurrid;//采购本位币
	private Long quotecurrid;//报价本位币
	private Long exchtypeid;//汇率类型
	/**
	 * Both rates are BigDecimal, so exact decimal values are kept without floating-point rounding.
	 */
	private BigDecimal locexchrate;//本币汇率
	private BigDecimal exchrate;//汇率
	private String quotation;//报价单json
	private Date exratedate;//汇率生效日期
	private String entryquotation;//对应分录的报价单json
	private String suppliername;//供应商name

	
	public String getEntryid() {
		return entryid;
	}
	public void setEntryid(String entryid) {
		this.entryid = entryid;
	}
	/**
	 * showSupCostQuotationForm sends this value as the billid custom param, taken from the first
	 * selected element only.
	 */
	public String getBillid() {
		return billid;
	}
	public void setBillid(String billid) {
		this.billid = billid;
	}
	/**
	 * Sent as the billtype custom param by showSupCostQuotationForm.
	 */
	public String getSrcbilltype() {
		return srcbilltype;
	}
	public void setSrcbilltype(String srcbilltype) {
		this.srcbilltype = srcbilltype;
	}
	public String getSrcentryid() {
		return srcentryid;
	}
	public void setSrcentryid(String srcentryid) {
		this.srcentryid = srcentryid;
	}
	public String getSrcbillid() {
		return srcbillid;
	}
	public void setSrcbillid(String srcbillid) {
		this.srcbillid = srcbillid;
	}
	public String getTurnscount() {
		return turnscount;
	}
	public void setTurnscount(String turnscount) {
		this.turnscount = turnscount;
	}
	/**
	 * Holds the supplier id; the display name is kept separately in suppliername.
	 */
	public Long getSupplier() {
		return supplier;
	}
	
	public void setSupplier(Long supplier) {
		this.supplier = supplier;
	}
	public String getSrcbillno() {
		return srcbillno;
	}
	public void setSrcbillno(String srcbillno) {
		this.srcbillno = srcbillno;
	}
	public Long getOrg() {
		return org;
	}
	public void setOrg(Long org) {
		this.org = org;
	}
	public Long getMaterialid() {
		return materialid;
	}
	public void setMaterialid(Long materialid) {
		this.materialid = materialid;
	}
	public String getMaterial() {
		return material;
	}
	public void setMaterial(String material) {
		this.material = material;
	}
	public Map getExtendData() {
		return extendData;
	}
	public void setExtendData(Map extendData) {
		this.extendData = extendData;
	}
	
	public Long getCurrid() {
		return currid;
	}
	public void setCurrid(Long currid) {
		this.currid = currid;
	}
	public Long getLoccurrid() {
		return loccurrid;
	}
	public void setLoccurrid(Long loccurrid) {
		this.loccurrid = loccurrid;
	}
	public Long getQuotecurrid() {
		return quotecurrid;
	}
	public void setQuotecurrid(Long quotecurrid) {
		this.quotecurrid = quotecurrid;
	}
	public Long getExchtypeid() {
		return exchtypeid;
	}
	public void setExchtypeid(Long exchtypeid) {
		this.exchtypeid = exchtypeid;
	}
	public BigDecimal getLocexchrate() {
		return locexchrate;
	}
	public void setLocexchrate(BigDecimal locexchrate) {
		this.locexchrate = locexchrate;
	}
	public BigDecimal getExchrate() {
		return exchrate;
	}
	public void setExchrate(BigDecimal exchrate) {
		this.exchrate = exchrate;
	}
	public String getQuotation() {
		return quotation;
	}
	public void setQuotation(String quotation) {
		this.quotation = quotation;
	}
	public Date getExratedate() {
		return exratedate;
	}
	public void setExratedate(Date exratedate) {
		this.exratedate = exratedate;
	}
	public String getEntryquotation() {
		return entryquotation;
	}
	public void setEntryquotation(String entryquotation) {
		this.entryquotation = entryquotation;
	}
	public String getSuppliername() {
		return suppliername;
	}
	public void setSuppliername(String suppliername) {
		this.suppliername = suppliername;
	}

	
	
}
