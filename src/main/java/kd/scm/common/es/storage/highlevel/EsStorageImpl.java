package kd.scm.common.es.storage.highlevel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.exception.KDException;
import kd.bos.fulltext.storage.highlevel.HighLevelAccess;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scm.common.es.ESUtil;
import kd.scm.common.es.storage.BaseEsStorage;
import kd.scm.common.es.storage.BizEsErrorCode;
import kd.scm.common.es.storage.EsBatchValue;
import kd.scm.common.es.storage.EsFilterField;
import kd.scm.common.es.storage.EsMappingProperty;
import kd.scm.common.es.storage.EsPropertyValue;
import kd.scm.common.es.storage.EsResultVo;
import kd.scm.common.es.storage.EsSortField;
import kd.scm.common.es.storage.EsStorage;
import kd.scm.common.es.storage.EsSuggestParam;

import org.elasticsearch.action.admin.indices.alias.IndicesAliasesRequest;
import org.elasticsearch.action.admin.indices.alias.get.GetAliasesRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.support.master.AcknowledgedResponse;
import org.elasticsearch.client.GetAliasesResponse;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.cluster.metadata.AliasMetaData;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.aggregations.AggregationBuilder;

/**
 * es 操作接口实现
 */
public class EsStorageImpl extends BaseEsStorage implements EsStorage {
    private static final Log logger = LogFactory.getLog(EsStorageImpl.class);
    private RestHighLevelClient client = null;
    // 时间类型,格式
    private static final String strDateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    // es版本
    private Integer version;

    public EsStorageImpl(){}

    /**
     * Only this constructor sets client and version. Every method below reads one of them, so an
     * instance built with the no-arg constructor cannot serve any call.
     */
    public EsStorageImpl(String region){
        client = HighLevelAccess.createRestHighLevelClient(region);
        // The main version is read once here. Later server upgrades are not seen until a new
        // instance is built.
        version = ESUtil.getESMainVersion(client);
        logger.info("EsStorageImpl es version:" + version);
    }

    /**
     * Builds a new delegate on every call, handing it this client and version. Versions up to 7 go
     * to EsStorageV6Impl and later ones to EsStorageV8Impl, so 7 gives V6 and 8 gives V8. A null
     * version fails with a NullPointerException when it is unboxed for the comparison.
     */
    private EsStorageImpl getRealExecStore(){
        // Route only methods the delegate overrides. The delegate is built through the no-arg
        // constructor, so the client and version it inherits from this class stay null.
        EsStorageImpl realEsStorageImpl;
        if (version <= 7) {
            realEsStorageImpl = new EsStorageV6Impl(client, version);
        } else {
            realEsStorageImpl = new EsStorageV8Impl(client, version);
        }
        return realEsStorageImpl;
    }

    /**
     * 如果索引不存在则创建，存在不做任何操作
     *
     * @param region
     *            授权地址
     * @param indexName
     *            索引名
     * @param settingsMap
     *            配置，为null取默认配置
     */
    @Override
    public void createIndex(String region, String indexName, Map<String, Object> settingsMap) {
        getRealExecStore().createIndex(region, indexName, settingsMap);
    }

    /**
     * 获取索引的配置
     *
     * @param indexs
     *            索引名(页面索引别名),数组
     * @return 索引配置，为null,无查询结果
     */
    @Override
    public Map<String, Object> getIndexSettings(String[] indexs) {
        // Not version-specific, so it calls EsAccess directly instead of going through a delegate.
        return EsAccess.getIndexSettings(client, indexs);
    }

    /**
     * 更新索引配置
     *
     * @param region
     *            授权地址
     * @param indexName
     *            索引名
     * @param settingsMap
     *            配置，为null取默认配置
     */
    @Override
    public void updateIndexSetting(String region, String indexName, Map<String, Object> settingsMap) {
        getRealExecStore().updateIndexSetting(region, indexName, settingsMap);
    }

    /**
     * es索引映射关系<br>
     * 版本7时，入参typeName 为空：映射完整数据为 {"properties": {}}<br>
     * 版本7时，入参typeName 为不空：映射完整数据为 {"_doc": {"properties": {}}}<br>
     * 版本6时，入参typeName 为空：映射完整数据为 {"_doc": {"properties": {}}}<br>
     * 版本6时，入参typeName 为不空：映射完整数据为 {"typeName": {"properties": {}}}
     */
    @Override
    public Map<String, Object> getIndexMapping(String... indices) {
        return getRealExecStore().getIndexMapping(indices);
    }

    /**
     * 添加字段的映射 版本7时，入参typeName 为空 或 不空：映射完整数据为 {"properties": {"xxx": {},"xxx": {}}}<br>
     * 版本6时，入参typeName 为空 或 不空：映射完整数据为 {"typeName": {"properties": {"xxx": {},"xxx":
     * {}}}}
     * 
     * @param indexName
     *            索引名(页面索引别名)
     * @param typeName
     *            索引类型
     * @param esMappingIndexs
     *            索引属性
     */
    @Override
    public void addMappingIndex(String indexName, String typeName, EsMappingProperty... esMappingIndexs) {
        getRealExecStore().addMappingIndex(indexName, typeName, esMappingIndexs);
    }

    /**
     * 删除字段的映射，字段名 对应 null <br>
     * update by query 删除字段和删除索引相当于两个过程，后者更快一些
     * 
     * @param indexName
     *            索引名(页面索引别名)
     * @param typeName
     *            索引类型
     * @param esMappingIndexs
     *            索引属性
     */
    @Override
    public void delMappingIndex(String indexName, String typeName, EsMappingProperty... esMappingIndexs) {
        // Each listed property is mapped to null, and that map becomes the update applied to
        // documents. Duplicate property names collapse into one entry.
        Map<String, Object> upMap = new HashMap<>(8);
        for (EsMappingProperty index : esMappingIndexs) {
            upMap.put(index.getPropertyName(), null);
        }
        // The query argument is passed as null.
        EsAccess.updateByQuery(client, indexName, typeName, null, upMap);
    }

    /**
     * 刷新数据库功能
     * 
     * @param indexName
     *            索引名
     */
    @Override
    public void refreshDataBase(String indexName) {
        EsAccess.refreshIndex(client, indexName);
    }



    /**
     * 保存、更新数据
     * 
     * @param indexName
     *            索引名(页面索引别名)
     * @param id
     *            数据库主键，作为es的主键,如果key为空则自动生成
     * @param values
     *            字段值
     * 
     */
    @Override
    public void saveStorage(String indexName, Object id, EsPropertyValue[] values) {
        try {
            // The single document is sent through the batch path with the type fixed to "_doc".
            // Any failure, including a KDException raised by batchSave, is wrapped again here with
            // its message appended.
            batchSave(indexName, "_doc", new EsBatchValue(id, values));
        } catch (Exception e) {
            logger.info("ES save data failure! index name:{}", indexName);
            throw new KDException(e, BizEsErrorCode.esException, "ES save data failure:" + e.getMessage());
        }
    }

    /**
     * 批量保存,EsBatchValue中key为null或""时，系统自动分配id
     * 
     * @param indexName
     *            索引名(页面索引别名)
     * @param typeName
     *            索引类型
     * @param values
     *            对象数组
     */
    @Override
    public void batchSave(String indexName, String typeName, EsBatchValue... values) {
        getRealExecStore().batchSave(indexName, typeName, values);
    }

    /**
     * 批量更新,EsBatchValue中key为null或""时，系统自动分配id
     * 
     * @param indexName
     *            索引名(页面索引别名)
     * @param typeName
     *            索引类型
     * @param values
     *            对象数组
     */
    @Override
    public void batchUpdate(String indexName, String typeName, EsBatchValue... values) {
        getRealExecStore().batchUpdate(indexName, typeName, values);
    }

    /**
     * 根据查询过滤条件获取查询结果
     * 
     * @param indexName
     *            索引名(页面索引别名)
     * @param typeName
     *            索引类型
     * @param selectFileds
     *            查询出的过滤条件值,如果为null,返回全字段
     * @param filters
     *            查询过滤字段，多个字段是or的空则查询全部
     * @param sortFields
     *            过滤字段，为空忽略
     * @param start
     *            起始值
     * @param size
     *            查询数据个数，默认最大10000个记录
     * 
     * @return 满足条件的查询结果记录数 为0，无该数据，为-1 ，根key查
     */
    @Override
    public EsResultVo query(String indexName, String typeName, String[] selectFileds, List<EsFilterField> filters,
                            EsSortField[] sortFields, int start, int size) {
        // No aggregations and no search-after values are passed, so paging depends only on start
        // and size.
        QueryBuilder queryBuilder = buidQueryBuilder(filters);
        return EsAccess.query(client, indexName, typeName, selectFileds, queryBuilder, sortFields,
                new ArrayList<>(), start, size, null);
    }

    /**
     * 聚合查询
     *
     * @param indexName
     *            索引名(页面索引别名)
     * @param typeName
     *            索引类型
     * @param selectFileds
     *            查询出的过滤条件值,如果为null,返回全字段
     * @param filters
     *            查询过滤字段，多个字段是or的空则查询全部
     * @param sortFields
     *            过滤字段，为空忽略
     * @param aggregationBuilders
     *            聚合对象
     * @param start
     *            起始值
     * @param size
     *            查询数据个数，默认最大10000个记录
     *
     * @return 满足条件的查询结果记录数 为0，无该数据，为-1 ，根key查
     */
    @Override
    public SearchResponse queryWithAggs(String indexName, String typeName, String[] selectFileds,
                                        List<EsFilterField> filters, EsSortField[] sortFields,
                                        List<AggregationBuilder> aggregationBuilders, int start, int size) {
        return getRealExecStore().queryWithAggs(indexName, typeName, selectFileds, filters, sortFields, aggregationBuilders, start, size);
    }

    /**
     * 根据查询过滤条件获取查询结果
     * 
     * @param indexName
     *            索引名(页面索引别名)
     * @param typeName
     *            索引类型
     * @param selectFileds
     *            查询出的过滤条件值,如果为null,返回全字段
     * @param filters
     *            查询过滤字段，多个字段是or的空则查询全部
     * @param sortFields
     *            过滤字段，为空忽略
     * @param start
     *            起始值
     * @param size
     *            查询数据个数，默认最大10000个记录
     * @param objSortValues
     *            上一次查询得到的最后一条记录可排序属性值，用于深度分页，注意：sort字段不能包含_id字段
     * 
     * @return 满足条件的查询结果记录数 为0，无该数据，为-1 ，根key查
     */
    @Override
    public EsResultVo searchAfter(String indexName, String typeName, String[] selectFileds, List<EsFilterField> filters,
                                  EsSortField[] sortFields, int start, int size, Object[] objSortValues) {
        // The start argument is ignored and the offset is always 0. The next page is located only
        // through objSortValues, which must hold the sort values of the previous page's last hit.
        QueryBuilder queryBuilder = buidQueryBuilder(filters);
        return EsAccess.query(client, indexName, typeName, selectFileds, queryBuilder, sortFields,
                new ArrayList<AggregationBuilder>(), 0, size, objSortValues);
    }

    /**
     * 根据查询过滤条件获取数据个数
     * 
     * @param indexName
     *            索引名(页面索引别名)
     * @param typeName
     *            索引类型
     * @param filters
     *            查询过滤字段，多个字段是or的空则查询全部
     * 
     * @return 满足条件的查询结果记录数 为0，无该数据
     */
    @Override
    public int getCount(String indexName, String typeName, List<EsFilterField> filters) {
        long count = EsAccess.getCount(client, indexName, typeName, buidQueryBuilder(filters));
        // The cast narrows the long count, so a count above Integer.MAX_VALUE does not keep its
        // value.
        return (int) count;
    }

    /**
     * 根据查询过滤条件判断是否存在满足条件的数据
     * 
     * @param indexName
     *            索引名(页面索引别名)
     * @param typeName
     *            索引类型
     * @param filters
     *            查询过滤字段，多个字段是or的空则查询全部
     * 
     * @return 是否存在满足条件的数据，存在返回true，不存在返回false
     */
    @Override
    public boolean exist(String indexName, String typeName, List<EsFilterField> filters) {
        // Existence is decided from a full count of matches: any count above 0 means true.
        long count = EsAccess.getCount(client, indexName, typeName, buidQueryBuilder(filters));
        return count > 0;
    }

    /**
     * 删除一条es对象
     * 
     * @param indexName
     *            索引名(页面索引别名)
     * @param typeName
     *            索引类型
     * @param _id
     *            es对象主键
     */
    @Override
    public void delete(String indexName, String typeName, String _id) {
        // Deletion goes through delete-by-query with a term query on _id. A missing id therefore
        // just matches nothing.
        EsAccess.deleteByQuery(client, indexName, typeName, QueryBuilders.termQuery("_id", _id));
    }

    /**
     * 删除所有满足条件的es对象记录
     * 
     * @param indexName
     *            索引名(页面索引别名)
     * @param typeName
     *            索引类型
     * @param filters
     *            过滤条件，多个字段是or的空则删除所有数据
     */
    @Override
    public void deleteByQuery(String indexName, String typeName, List<EsFilterField> filters) {
        EsAccess.deleteByQuery(client, indexName, typeName, buidQueryBuilder(filters));
    }

    /**
     * 根据id批量删除es对象
     *
     * @param index 索引名
     * @param type 索引类型
     * @param docIdList 批量es对象的id列表
     */
    @Override
    public void bulkDelete(String index, String type, List<String> docIdList) {
        getRealExecStore().bulkDelete(index, type, docIdList);
    }

    /**
     * 根据query更新到满足条件的多个字段
     *
     * @param indexName
     *            索引名(页面索引别名)
     * @param typeName
     *            索引类型
     * @param filters
     *            过滤条件，可能为null
     * @param upFields
     *            字段
     */
    @Override
    public void updateByQuery(String indexName, String typeName, List<EsFilterField> filters, EsPropertyValue[] upFields) {
        getRealExecStore().updateByQuery(indexName, typeName, filters, upFields);
    }

    /**
     * 删除索引
     * 
     * @param indexName
     *            索引名
     * @return true 成功， false失败
     */
    @Override
    public boolean deleteIndex(String indexName) {
        return getRealExecStore().deleteIndex(indexName);
    }

    /**
     * The routing value is set for both index and search routing on the alias. The result is the
     * cluster's acknowledgement, and an IOException is rethrown as a KDException.
     */
    @Override
    public boolean addAliases(String indexName, String aliasName, String routing) {
        IndicesAliasesRequest request = new IndicesAliasesRequest();
        //添加AliasActions
        IndicesAliasesRequest.AliasActions aliasAction = new IndicesAliasesRequest.AliasActions(IndicesAliasesRequest.AliasActions.Type.ADD).index(indexName).alias(aliasName).routing(routing);
        request.addAliasAction(aliasAction);
        try {
            AcknowledgedResponse indicesAliasesResponse = client.indices().updateAliases(request, RequestOptions.DEFAULT);
            return indicesAliasesResponse.isAcknowledged();
        } catch (IOException e) {
            throw new KDException(e, BizEsErrorCode.esException);
        }
    }

    /**
     * Moves the alias to indexName. Every index that currently holds it gets a REMOVE action, and
     * the ADD follows in the same request, so the cluster applies the whole switch as one change.
     * indexName becomes the write index for the alias.
     */
    @Override
    public boolean removeAndAddAliases(String indexName, String aliasName) {
        Map<String, Set<AliasMetaData>> map = getAliasIndex(aliasName);
        IndicesAliasesRequest request = new IndicesAliasesRequest();
        // With no current holders, the request carries only the ADD action.
        if (map != null) {
            Iterator<Map.Entry<String, Set<AliasMetaData>>> iterator = map.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String, Set<AliasMetaData>> entry = iterator.next();
                String oldIndex = entry.getKey();
                //删除别名AliasActions
                IndicesAliasesRequest.AliasActions removeAliasAction = new IndicesAliasesRequest.AliasActions(IndicesAliasesRequest.AliasActions.Type.REMOVE).index(oldIndex).alias(aliasName);
                request.addAliasAction(removeAliasAction);
            }
        }
        //添加AliasActions
        IndicesAliasesRequest.AliasActions addAliasAction = new IndicesAliasesRequest.AliasActions(IndicesAliasesRequest.AliasActions.Type.ADD).index(indexName).alias(aliasName).writeIndex(true);
        request.addAliasAction(addAliasAction);
        try {
            AcknowledgedResponse indicesAliasesResponse = client.indices().updateAliases(request, RequestOptions.DEFAULT);
            return indicesAliasesResponse.isAcknowledged();
        } catch (IOException e) {
            throw new KDException(e, BizEsErrorCode.esException);
        }
    }

    @Override
    public Boolean isAliasExists(String aliasName) {
        // The result is boxed. An IOException is rethrown as a KDException.
        GetAliasesRequest request = new GetAliasesRequest(new String[]{aliasName});
        try {
            return client.indices().existsAlias(request, RequestOptions.DEFAULT);
        } catch (IOException e) {
            throw new KDException(e, BizEsErrorCode.esException);
        }
    }

    /**
     * Returns the indices carrying the alias, keyed by index name, each with its alias metadata.
     * removeAndAddAliases relies on these keys.
     */
    @Override
    public Map<String, Set<AliasMetaData>> getAliasIndex(String aliasName) {
        GetAliasesRequest request = new GetAliasesRequest(new String[]{aliasName});
        Map<String, Set<AliasMetaData>> map = null;
        try {
            GetAliasesResponse getAliasesResponse = client.indices().getAlias(request, RequestOptions.DEFAULT);
            map = getAliasesResponse.getAliases();
        } catch (IOException e) {
            throw new KDException(e, BizEsErrorCode.esException);
        }
        return map;
    }

    /**
     * 根据输入的字符串获取联想词
     * @param indexName 索引名称
     * @param typeName 类型名称
     * @param esSuggestParam 执行联想输入参数
     * @return 联想字符列表
     */
    @Override
    public List<String> suggest(String indexName, String typeName, EsSuggestParam esSuggestParam) {
        return getRealExecStore().suggest(indexName, typeName, esSuggestParam);
    }

    @Override
    public boolean isEsFieldExists(String indexName, String fieldName) {
        return getRealExecStore().isEsFieldExists(indexName, fieldName);
    }

}
