/*
 * Bundles the inputs of one search: filter conditions, page number and size, fields to return and
 * sort fields. These match the parameters of EsStorage.query, and the class also carries a
 * DynamicObject. pageNum and pageSize start at 0, and nothing here validates any value.
 */
package kd.scm.common.es.storage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class EsSearchParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 查询条件
     */
    private List<EsFilterField> esFilterFields = new ArrayList<>();
    /**
     * 页码
     */
    private int pageNum;
    /**
     * 页面大小
     */
    private int pageSize;

    /**
     * 选择返回的字段
     */
    private String[] selectFields;

    /**
     * 排序字段
     */
    private EsSortField[] esSortFields;

    /**
     * Stored and returned as given; toString does not include it.
     */
    private DynamicObject targetDyn;

    public DynamicObject getTargetDyn() {
        return targetDyn;
    }

    public void setTargetDyn(DynamicObject targetDyn) {
        this.targetDyn = targetDyn;
    }

    public List<EsFilterField> getEsFilterFields() {
        return esFilterFields;
    }

    /**
     * Replaces the starting empty list; null is accepted and is then what the getter returns.
     */
    public void setEsFilterFields(List<EsFilterField> esFilterFields) {
        this.esFilterFields = esFilterFields;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }


    public String[] getSelectFields() {
        return selectFields;
    }

    public void setSelectFields(String[] selectFields) {
        this.selectFields = selectFields;
    }

    public EsSortField[] getEsSortFields() {
        return esSortFields;
    }

    public void setEsSortFields(EsSortField[] esSortFields) {
        this.esSortFields = esSortFields;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the select and sort arrays element by element, and prints null
        // for an array that was never set.
        return "EsSearchParam{" +
                "esFilterFields=" + esFilterFields +
                ", pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                ", selectFields=" + Arrays.toString(selectFields) +
                ", esSortFields=" + Arrays.toString(esSortFields) +
                '}';
    }
}
