/*
 * Collects a table handler's output as typed lists describing columns, rows and their display
 * settings, along with the raw query rows. Each list field starts as an empty ArrayList, so its
 * getter returns a list callers can add to directly; queryDataList alone starts null until
 * setQueryDataList is called.
 */
package kd.scm.common.tableconfig;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.common.tableconfig.model.TableCellConfigModel;
import kd.scm.common.tableconfig.model.TableColumnModel;
import kd.scm.common.tableconfig.model.TableFilterModel;
import kd.scm.common.tableconfig.model.TableHighlightModel;
import kd.scm.common.tableconfig.model.TableRowMergeModel;
import kd.scm.common.tableconfig.model.TableRowModel;
import kd.scm.common.tableconfig.model.TableSelectModel;

public class TableDataModel {
    /**
     * Capacity 8 only sizes the initial backing array; each list grows as entries are added.
     */
    List<TableColumnModel> columns = new ArrayList<TableColumnModel>(8);
    List<TableRowModel> rowDatas = new ArrayList<TableRowModel>(8);
    List<TableRowMergeModel> rowMeregeList = new ArrayList<TableRowMergeModel>(8);
    List<TableHighlightModel> rowHighLightList = new ArrayList<TableHighlightModel>(8);
    List<TableCellConfigModel> cellConfigList = new ArrayList<TableCellConfigModel>(8);
    List<TableSelectModel> selectProList = new ArrayList<TableSelectModel>(8);
    List<TableFilterModel> filterProList = new ArrayList<TableFilterModel>(8);

    /**
     * Unlike the lists above, left null, so readers must check it before iterating.
     */
    List<DynamicObject> queryDataList;

    public List<TableColumnModel> getColumns() {
        return columns;
    }

    /**
     * Setters replace the list reference, so passing null makes the matching getter return null
     * instead of an empty list.
     */
    public void setColumns(List<TableColumnModel> columns) {
        this.columns = columns;
    }

    public List<TableRowModel> getRowDatas() {
        return rowDatas;
    }

    public void setRowDatas(List<TableRowModel> rowDatas) {
        this.rowDatas = rowDatas;
    }

    /**
     * Getters return the live list, not a copy; changes made through it are seen by every holder
     * of this model.
     */
    public List<TableRowMergeModel> getRowMeregeList() {
        return rowMeregeList;
    }

    public void setRowMeregeList(List<TableRowMergeModel> rowMeregeList) {
        this.rowMeregeList = rowMeregeList;
    }

    public List<TableHighlightModel> getRowHighLightList() {
        return rowHighLightList;
    }

    public void setRowHighLightList(List<TableHighlightModel> rowHighLightList) {
        this.rowHighLightList = rowHighLightList;
    }

    public List<TableCellConfigModel> getCellConfigList() {
        return cellConfigList;
    }

    public void setCellConfigList(List<TableCellConfigModel> cellConfigList) {
        this.cellConfigList = cellConfigList;
    }

    public List<TableSelectModel> getSelectProList() {
        return selectProList;
    }

    public void setSelectProList(List<TableSelectModel> selectProList) {
        this.selectProList = selectProList;
    }

    public List<TableFilterModel> getFilterProList() {
        return filterProList;
    }

    public void setFilterProList(List<TableFilterModel> filterProList) {
        this.filterProList = filterProList;
    }

    public List<DynamicObject> getQueryDataList() {
        return queryDataList;
    }

    public void setQueryDataList(List<DynamicObject> queryDataList) {
        this.queryDataList = queryDataList;
    }


}
