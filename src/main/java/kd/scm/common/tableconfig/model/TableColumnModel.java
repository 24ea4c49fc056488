/*
 * Plain bean describing one table column: its field key, display text, display and behaviour
 * flags, the field's property model and maps of related field properties. Each accessor reads or
 * writes one field directly, with no checks and no copying, so a column carries whatever its
 * builder last set.
 */
package kd.scm.common.tableconfig.model;

import java.util.Map;

public class TableColumnModel {

	String id;
	// 表格列字段
	String pro;
	// 表格列显示文本
	String name;
	/**
	 * Icon and lock flags start false, as do merge, split and group; isSum has no initializer and
	 * so also starts false, while isShowColumn alone starts true.
	 */
	boolean showIcon = false;
	boolean lock = false;
	// 列内容相同者是否合并
	boolean isMerge = false;
	// 展示内容是否需要换行
	boolean isSplit = false;
	// 对应字段属性是否支持分组
	boolean isGroup = false;
	// 对应字段属性是否支持合计
	boolean isSum;
	// 列是否展示
	boolean isShowColumn = true;
	// 字段属性schem
	TableFieldProModel filedPro;
	// 展示字段与其它字段关联时
	Map<String, TableFieldProModel> showProMap;
	/**
	 * All four property maps stay null until their setter runs; keys are strings and values are
	 * TableFieldProModel entries.
	 */
	Map<String, TableFieldProModel> showSelectProMap;
	// 合计字段与其它字段关联时
	Map<String, TableFieldProModel> showSumProMap;
	Map<String, TableFieldProModel> showSumSelectProMap;
	// 登记字段
	String label;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPro() {
		return pro;
	}

	public void setPro(String pro) {
		this.pro = pro;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isShowIcon() {
		return showIcon;
	}

	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}

	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	/**
	 * Boolean flags named isX use isX()/setX(...) pairs, so under JavaBeans rules their property
	 * names drop the prefix, for example merge rather than isMerge.
	 */
	public boolean isMerge() {
		return isMerge;
	}

	public void setMerge(boolean isMerge) {
		this.isMerge = isMerge;
	}

	public boolean isSplit() {
		return isSplit;
	}

	public void setSplit(boolean isSplit) {
		this.isSplit = isSplit;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public boolean isSum() {
		return isSum;
	}

	public void setSum(boolean isSum) {
		this.isSum = isSum;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isShowColumn() {
		return isShowColumn;
	}

	public void setShowColumn(boolean isShowColumn) {
		this.isShowColumn = isShowColumn;
	}

	/**
	 * Hands back the stored map itself, so changes a caller makes show up in this column.
	 */
	public Map<String, TableFieldProModel> getShowProMap() {
		return showProMap;
	}

	public void setShowProMap(Map<String, TableFieldProModel> showProMap) {
		this.showProMap = showProMap;
	}

	public Map<String, TableFieldProModel> getShowSelectProMap() {
		return showSelectProMap;
	}

	public void setShowSelectProMap(Map<String, TableFieldProModel> showSelectProMap) {
		this.showSelectProMap = showSelectProMap;
	}

	public Map<String, TableFieldProModel> getShowSumProMap() {
		return showSumProMap;
	}

	public void setShowSumProMap(Map<String, TableFieldProModel> showSumProMap) {
		this.showSumProMap = showSumProMap;
	}

	public Map<String, TableFieldProModel> getShowSumSelectProMap() {
		return showSumSelectProMap;
	}

	public void setShowSumSelectProMap(Map<String, TableFieldProModel> showSumSelectProMap) {
		this.showSumSelectProMap = showSumSelectProMap;
	}

	public TableFieldProModel getFiledPro() {
		return filedPro;
	}

	public void setFiledPro(TableFieldProModel filedPro) {
		this.filedPro = filedPro;
	}

}
