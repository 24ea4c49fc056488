/*
 * Declares the storage operations against Elasticsearch: creating and configuring indexes and
 * their mappings, and writing and deleting documents singly, in batches or by query. It also
 * covers searching with paging, aggregations or search-after, checking existence and counting,
 * handling aliases and suggesting terms. Filter conditions arrive as lists of EsFilterField and
 * mapping changes as EsMappingProperty values, which an implementation turns into requests.
 * Written data may need refreshDataBase before a query sees it.
 */
package kd.scm.common.es.storage;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.cluster.metadata.AliasMetaData;
import org.elasticsearch.search.aggregations.AggregationBuilder;

public interface EsStorage {

    //region Index Mapping

    /**
     * 创建索引，以及相关的配置
     */
    void createIndex(String indexName, String typeName, Map<String, Object> settings);

    /**
     * 获取索引配置
     */
    Map<String, Object> getIndexSettings(String[] indexNames);

    /**
     * 更新索引配置
     *
     * @param indexName 索引
     * @param typeName  索引类型
     * @param settings  配置信息
     */
    void updateIndexSetting(String indexName, String typeName, Map<String, Object> settings);

    /**
     * 获取index相关情况
     */
    Map<String, Object> getIndexMapping(String... indexNames);

    /**
     * 添加索引动态映射字段
     */
    void addMappingIndex(String indexName, String typeName, EsMappingProperty... properties);

    /**
     * 删除索引动态映射字段
     */
    void delMappingIndex(String indexName, String typeName, EsMappingProperty... properties);

    //endregion


    //region Data Storage

    void saveStorage(String indexName, Object dataId, EsPropertyValue[] values);

    /**
     * Stores several values in one call, naming the type, whereas saveStorage takes one document
     * id and no type.
     */
    void batchSave(String indexName, String typeName, EsBatchValue... values);

    /**
     * 批量更新索引
     *
     * @param indexName 索引名称
     * @param typeName  索引类型
     * @param values    更新的值
     */
    void batchUpdate(String indexName, String typeName, EsBatchValue... values);

    /**
     * 根据查询条件更新索引库
     *
     * @param indexName    索引名称
     * @param typeName     索引类型
     * @param filterFields 更新条件
     * @param values       更新的值
     */
    void updateByQuery(String indexName, String typeName, List<EsFilterField> filterFields, EsPropertyValue[] values);

    void delete(String indexName, String typeName, String dataId);

    /**
     * 根据查询条件删除数据
     *
     * @param indexName 索引名称
     * @param typeName  索引类型
     * @param filters   查询条件
     */
    void deleteByQuery(String indexName, String typeName, List<EsFilterField> filters);

    /**
     * Removes the listed ids from one index and type in one call; delete handles a single id.
     */
    void bulkDelete(String indexName, String typeName, List<String> dataIds);

    /**
     * Returns one page of hits for the filters, limited to selectFields and ordered by sortFields.
     */
    EsResultVo query(String indexName, String typeName, String[] selectFields, List<EsFilterField> filters
            , EsSortField[] sortFields, int pageNum, int pageSize);

    /**
     * Takes the same inputs as query plus aggregation builders, and returns the raw SearchResponse
     * so callers read the aggregation results from it.
     */
    SearchResponse queryWithAggs(String indexName, String typeName, String[] selectFields, List<EsFilterField> filters
            , EsSortField[] sortFields, List<AggregationBuilder> aggregations, int pageNum, int pageSize);

    /**
     * Pages in the Elasticsearch search_after style, starting after the sort values in
     * searchAfterValues rather than at an offset alone, so sortFields should give the order those
     * values came from.
     */
    EsResultVo searchAfter(String indexName, String typeName, String[] selectFields, List<EsFilterField> filters
            , EsSortField[] sortFields, int pageNum, int pageSize, Object[] searchAfterValues);

    /**
     * Takes the same filter list shape as query and answers only whether any match exists.
     */
    boolean exist(String indexName, String typeName, List<EsFilterField> filters);

    int getCount(String indexName, String typeName, List<EsFilterField> filters);

    /**
     * 保存数据后，刷新索引库，使数据可见
     *
     * @param indexName 索引名称
     */
    void refreshDataBase(String indexName);

    /**
     * 删除索引
     *
     * @param indexName 索引名称
     */
    boolean deleteIndex(String indexName);

    boolean addAliases(String indexName, String aliasName, String type);

    boolean removeAndAddAliases(String indexName, String aliasName);

    /**
     * Returns a boxed Boolean, unlike the other alias methods, which return a primitive boolean.
     */
    Boolean isAliasExists(String aliasName);

    Map<String, Set<AliasMetaData>> getAliasIndex(String aliasName);

    List<String> suggest(String indexName, String typeName, EsSuggestParam esSuggestParam);

    /**
     * Returns false by default, so an implementation that does not override it reports every field
     * as missing.
     */
    default boolean isEsFieldExists(String indexName, String fieldName) {
        return false;
    }

    //endregion
}
