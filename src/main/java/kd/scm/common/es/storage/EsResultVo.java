/*
 * Immutable result holder built by EsAccess.query. sortValues stays null when the page has no
 * hits, and a caller can take that as the end of search_after paging.
 */
package kd.scm.common.es.storage;

import java.util.List;
import java.util.Map;

/**
 * 查询结果：满足条件的记录数、本页记录（_source 加 _id）、本页最后一条记录的排序值（供 searchAfter 翻页）。
 */
public class EsResultVo {

    private final long count;

    private final List<Map<String, Object>> rows;

    private final Object[] sortValues;

    public EsResultVo(long count, List<Map<String, Object>> rows, Object[] sortValues) {
        this.count = count;
        this.rows = rows;
        this.sortValues = sortValues;
    }

    public long getCount() {
        return count;
    }

    public List<Map<String, Object>> getRows() {
        return rows;
    }

    public Object[] getSortValues() {
        return sortValues;
    }
}
