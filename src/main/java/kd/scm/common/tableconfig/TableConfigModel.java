/*
 * Holds one table configuration for the tableconfig handlers. It covers the target entity key, and
 * the merge, split and sum schemes, each as a key, a name, a per-field property map and a map for
 * drop-down fields. It also carries row and column grouping and the main query's filter, order,
 * rank type and row limit. It is a plain holder filled through setters; the fields are
 * package-private, so classes in the same package can also read and write them directly.
 */
package kd.scm.common.tableconfig;

import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.scm.common.tableconfig.model.TableFieldProModel;
import kd.scm.common.tableconfig.model.TableGroupModel;

public class TableConfigModel {

    /* 表单标识 */
    String entityKey;
    /* 合并方案 */
    String mergeKey;
    /**
     * Display name paired with mergeKey; splitName and sumName below follow the same pairing.
     */
    String mergeName;
    /* 拆分方案 */
    String splitKey;
    String splitName;
    /* 合计方案 */
    String sumKey;
    String sumName;
    /** 列合并属性*/
    Map<String,TableFieldProModel> mergeFieldMap;
    /** 列拆分属性*/
    Map<String,TableFieldProModel> splitFieldMap;
    /** 列合计属性*/
    Map<String,TableFieldProModel> sumFieldMap;

    /** 列下拉选择集合*/
    Map<String,TableFieldProModel> mergeSelectFieldMap;
    /**
     * Split and sum counterparts of mergeSelectFieldMap; every map in this class stays null until
     * its setter assigns it.
     */
    Map<String,TableFieldProModel> splitSelectFieldMap;
    Map<String,TableFieldProModel> sumSelectFieldMap;

    /** 筛选列属性集合*/
    Map<String, List<String>> filterPro;
    /* 列标识属性分组 */
    TableGroupModel columnGroup;
    /* 行标识属性分组 */
    TableGroupModel rowGroup;
    /** 主表过滤条件 */
    QFilter filter;
    /** 排序字段 */
    String orderBy;
    /** 排名方式 */
    String rankType;
    /** 最大返回条数 */
    int maxSize;

    public String getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public String getMergeName() {
        return mergeName;
    }
    public void setMergeName(String mergeName) {
        this.mergeName = mergeName;
    }
    public String getSplitName() {
        return splitName;
    }
    public void setSplitName(String splitName) {
        this.splitName = splitName;
    }
    public String getSumName() {
        return sumName;
    }
    public void setSumName(String sumName) {
        this.sumName = sumName;
    }
    public Map<String, List<String>> getFilterPro() {
        return filterPro;
    }
    public void setFilterPro(Map<String, List<String>> filterPro) {
        this.filterPro = filterPro;
    }
    /**
     * Reads the key through columnGroup, so setColumnGroup must have run first; unlike the plain
     * getters this one fails on a null group. getRowGroupPro depends on rowGroup in the same way.
     */
    public String getColumnGroupPro() {
        return columnGroup.getGroupKey();
    }
    public String getRowGroupPro() {
        return rowGroup.getGroupKey();
    }
    public String getMergeKey() {
        return mergeKey;
    }
    public void setMergeKey(String mergeKey) {
        this.mergeKey = mergeKey;
    }
    public String getSplitKey() {
        return splitKey;
    }
    public void setSplitKey(String splitKey) {
        this.splitKey = splitKey;
    }
    public String getSumKey() {
        return sumKey;
    }
    public void setSumKey(String sumKey) {
        this.sumKey = sumKey;
    }
    public TableGroupModel getColumnGroup() {
        return columnGroup;
    }
    public void setColumnGroup(TableGroupModel columnGroup) {
        this.columnGroup = columnGroup;
    }
    public TableGroupModel getRowGroup() {
        return rowGroup;
    }
    public void setRowGroup(TableGroupModel rowGroup) {
        this.rowGroup = rowGroup;
    }
    public QFilter getFilter() {
        return filter;
    }
    /**
     * Stores the given QFilter object itself, so later changes the caller makes to it are seen
     * here too.
     */
    public void setFilter(QFilter filter) {
        this.filter = filter;
    }
    public String getOrderBy() {
        return orderBy;
    }
    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
    public String getRankType() {
        return rankType;
    }
    public void setRankType(String rankType) {
        this.rankType = rankType;
    }
    /**
     * Returns 0 until setMaxSize is called, the int field's initial value.
     */
    public int getMaxSize() {
        return maxSize;
    }
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }
    public Map<String, TableFieldProModel> getMergeFieldMap() {
        return mergeFieldMap;
    }
    /**
     * Map setters keep the caller's map instance, so the caller and this model share any later
     * changes to it.
     */
    public void setMergeFieldMap(Map<String, TableFieldProModel> mergeFieldMap) {
        this.mergeFieldMap = mergeFieldMap;
    }
    public Map<String, TableFieldProModel> getSplitFieldMap() {
        return splitFieldMap;
    }
    public void setSplitFieldMap(Map<String, TableFieldProModel> splitFieldMap) {
        this.splitFieldMap = splitFieldMap;
    }
    public Map<String, TableFieldProModel> getSumFieldMap() {
        return sumFieldMap;
    }
    public void setSumFieldMap(Map<String, TableFieldProModel> sumFieldMap) {
        this.sumFieldMap = sumFieldMap;
    }
    public Map<String, TableFieldProModel> getMergeSelectFieldMap() {
        return mergeSelectFieldMap;
    }
    public void setMergeSelectFieldMap(Map<String, TableFieldProModel> mergeSelectFieldMap) {
        this.mergeSelectFieldMap = mergeSelectFieldMap;
    }
    public Map<String, TableFieldProModel> getSplitSelectFieldMap() {
        return splitSelectFieldMap;
    }
    public void setSplitSelectFieldMap(Map<String, TableFieldProModel> splitSelectFieldMap) {
        this.splitSelectFieldMap = splitSelectFieldMap;
    }
    public Map<String, TableFieldProModel> getSumSelectFieldMap() {
        return sumSelectFieldMap;
    }
    public void setSumSelectFieldMap(Map<String, TableFieldProModel> sumSelectFieldMap) {
        this.sumSelectFieldMap = sumSelectFieldMap;
    }
}
