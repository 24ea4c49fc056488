package kd.scm.common.tableconfig;

/**
 * Builds table data for a TableContext. PbdTableFactory picks the implementation and falls back to
 * PbdTableConfigHandle.
 */
public interface IPbdDataHandle {

    /**
     *
     * @Return: <T>TableResult<T>
     * @Description: 数据处理
     */
    public <T> TableResult<T> handle(TableContext context);
}
