/*
 * Holds one node of a cost model's item tree: item attributes from an entry row plus parent and
 * children links and layout numbers. Layout code reads isLeaf, getChildren, getRowindex and
 * getColindex to place one cell per leaf, and reads getMaxdeep from the first root as the header
 * row count. Nothing here computes leafcount, maxdeep or the indexes; callers fill them through
 * the setters.
 */
package kd.scm.common.costmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 成本模型明细信息类
 */
public class CostModelEntryInfo implements Serializable {
	/**
	 * Same number as in CostQuoteBillInfo; it only affects this class's own serialized form.
	 */
	private static final long serialVersionUID = 6368021209377387981L;
	private String           key;
    private String           serialnumber;
    private int              level;
    private boolean          leaf;
    private Long             costitemid;
    private String           costitemname;
    private Long             id;//分录主键
    private String           itemtype;
    private String           bizobject;
    private String           defaultvalue;
    private String           valueclas;
    private String           calformula;
    private String           supplierrequire;
    private boolean          pricecomparable;

    // 子集
    private List<CostModelEntryInfo> children = new ArrayList<CostModelEntryInfo>();
    /**
     * Leaf count and depth stay 0 until a caller sets them.
     */
    private int              leafcount = 0;
    private int              maxdeep = 0;
    // 直接父节点
    private CostModelEntryInfo parent;
    /**
     * Row and column of this node's cell in the spread; setCellStyle styles the 1x1 range at these
     * indexes for each leaf.
     */
    private int              rowindex = 0;
    private int              colindex = 0;
    
    public int getRowindex() {
		return rowindex;
	}

	public void setRowindex(int rowindex) {
		this.rowindex = rowindex;
	}

	public int getColindex() {
		return colindex;
	}

	public void setColindex(int colindex) {
		this.colindex = colindex;
	}

	public int getMaxdeep() {
		return maxdeep;
	}

	public void setMaxdeep(int maxdeep) {
		this.maxdeep = maxdeep;
	}

	public int getLeafcount() {
		return leafcount;
	}

	public void setLeafcount(int leafcount) {
		this.leafcount = leafcount;
	}

	public CostModelEntryInfo getParent() {
		return parent;
	}

	public void setParent(CostModelEntryInfo parent) {
		this.parent = parent;
	}

	public List<CostModelEntryInfo> getChildren() {
		return children;
	}

	/**
	 * Replaces the list reference itself, so the node then shares the caller's list.
	 */
	public void setChildren(List<CostModelEntryInfo> children) {
		this.children = children;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getSerialnumber() {
		return serialnumber;
	}

	public void setSerialnumber(String serialnumber) {
		this.serialnumber = serialnumber;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Checked before children in setCellStyle: a node flagged leaf gets a cell style and its
	 * children, if any, are never visited.
	 */
	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public Long getCostitemid() {
		return costitemid;
	}

	public void setCostitemid(Long costitemid) {
		this.costitemid = costitemid;
	}

	public String getCostitemname() {
		return costitemname;
	}

	public void setCostitemname(String costitemname) {
		this.costitemname = costitemname;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getItemtype() {
		return itemtype;
	}

	public void setItemtype(String itemtype) {
		this.itemtype = itemtype;
	}

	public String getBizobject() {
		return bizobject;
	}

	public void setBizobject(String bizobject) {
		this.bizobject = bizobject;
	}

	public String getDefaultvalue() {
		return defaultvalue;
	}

	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}

	public String getValueclas() {
		return valueclas;
	}

	public void setValueclas(String valueclas) {
		this.valueclas = valueclas;
	}

	public String getCalformula() {
		return calformula;
	}

	public void setCalformula(String calformula) {
		this.calformula = calformula;
	}

	public String getSupplierrequire() {
		return supplierrequire;
	}

	public void setSupplierrequire(String supplierrequire) {
		this.supplierrequire = supplierrequire;
	}

	public boolean isPricecomparable() {
		return pricecomparable;
	}

	public void setPricecomparable(boolean pricecomparable) {
		this.pricecomparable = pricecomparable;
	}

	

	
}
