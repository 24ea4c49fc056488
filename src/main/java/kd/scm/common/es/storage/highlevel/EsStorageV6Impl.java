/*
 * Runs index, mapping, bulk-write, query, suggestion and delete-by-id operations against one
 * Elasticsearch client, delegating each request to the static EsAccess helpers. EsStorageImpl
 * builds an instance of this class whenever the detected main version is 7 or lower, passing in
 * its own client and version, and then forwards calls to it. Bulk saves and updates split their
 * input into chunks of EsConstants.BATCH_SIZE and collect per-item failures from every chunk
 * before raising one exception. Query-based methods turn EsFilterField lists into a QueryBuilder
 * through the inherited buidQueryBuilder.
 */
package kd.scm.common.es.storage.highlevel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scm.common.es.ESUtil;
import kd.scm.common.es.constant.EsConstants;
import kd.scm.common.es.storage.BizEsErrorCode;
import kd.scm.common.es.storage.EsBatchValue;
import kd.scm.common.es.storage.EsFilterField;
import kd.scm.common.es.storage.EsMappingProperty;
import kd.scm.common.es.storage.EsPropertyValue;
import kd.scm.common.es.storage.EsSortField;
import kd.scm.common.es.storage.EsSuggestParam;

import org.elasticsearch.action.bulk.BulkItemResponse;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.cluster.metadata.MappingMetaData;
import org.elasticsearch.common.unit.Fuzziness;
import org.elasticsearch.common.xcontent.XContentBuilder;
import org.elasticsearch.common.xcontent.XContentFactory;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilder;
import org.elasticsearch.search.suggest.completion.CompletionSuggestionBuilder;

/**
 * es 操作接口实现
 */
public class EsStorageV6Impl extends EsStorageImpl {
    private static final Log logger = LogFactory.getLog(EsStorageV6Impl.class);
    /**
     * These fields are declared separately from the parent's fields of the same names; the
     * overrides in this class read only these, so they must be set through the two-argument
     * constructor.
     */
    private RestHighLevelClient client = null;
    private Integer version;

    public EsStorageV6Impl(RestHighLevelClient client, int version){
        this.client = client;
        this.version = version;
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
        // The existence check makes repeated calls harmless: an existing index keeps its current
        // settings, and settingsMap is ignored.
        if (!EsAccess.isIndexExist(client, indexName)) {
            EsAccess.createIndex(client, indexName, settingsMap);
        }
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
        return EsAccess.deleteIndex(client, indexName);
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
        // A missing index is skipped silently rather than created, so callers that need the
        // settings applied must call createIndex first.
        if (EsAccess.isIndexExist(client, indexName)) {
            EsAccess.updateIndexSettings(client, new String[] { indexName }, settingsMap);
        }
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

        try {
            // The mapping body is one JSON object: getFieldsMapping writes the type and field
            // entries into it, and endObject closes it before it is sent.
            XContentBuilder jsonBuilder = XContentFactory.jsonBuilder().startObject();
            getFieldsMapping(jsonBuilder, typeName, esMappingIndexs);
            jsonBuilder.endObject();
            EsAccess.createIndexMapping(client, indexName, typeName, jsonBuilder);
        } catch (IOException e) {
            // An IOException from building the JSON or from sending it is logged and rethrown as a
            // KDException carrying the esException code.
            logger.info("ES create index failure! index name:{}", indexName);
            throw new KDException(e, BizEsErrorCode.esException, "ES create index failure:" + e.getMessage());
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
        // Both lists are sized at four times the input length, so the first chunk never makes them
        // grow.
        List<BulkItemResponse> failureRespList = new ArrayList<>(values.length << 2);
        List<Map<String, Object>> mapList = new ArrayList<>(values.length << 2);
        int batchFlag = 0;
        int saveSize = 0;
        for (EsBatchValue bv : values) {
            // batchFlag is incremented before the check, so a chunk is flushed when the next value
            // arrives. For example, with BATCH_SIZE 2 and five values, items 1–2 are sent when
            // item 3 arrives, and items 3–4 are sent when item 5 arrives. batchFlag then restarts
            // at 1, because it already counts the current value.
            if (++batchFlag > EsConstants.BATCH_SIZE) {
                failureRespList.addAll(EsAccess.batchSave(client, indexName, typeName, mapList));
                batchFlag = 1;
                mapList.clear();
            }
            Map<String, Object> map = ESUtil.buidPropertyValue(bv.getValues());
            // The document id travels inside the field map under the "_id" key, next to the
            // property values.
            map.put("_id", bv.getId());
            saveSize++;
            mapList.add(map);
        }

        // The last, partial chunk is sent here. When values is empty, this call still runs with an
        // empty list. Chunks sent earlier are already written when a failure is reported below.
        failureRespList.addAll(EsAccess.batchSave(client, indexName, typeName, mapList));
        if (!failureRespList.isEmpty()) {
            logger.info("ES batch save data failure! index name:{}", indexName);
            // saveSize holds the total number of values submitted, so the message can report
            // failures against the whole batch rather than against one chunk.
            throw new KDException(BizEsErrorCode.esException, buildBulkFailureMessage(saveSize, failureRespList));
        }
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
        List<BulkItemResponse> failureRespList = new ArrayList<>(values.length << 2);
        List<Map<String, Object>> mapList = new ArrayList<>(values.length << 2);
        int batchFlag = 0;
        int saveSize = 0;
        for (EsBatchValue bv : values) {
            if (++batchFlag > EsConstants.BATCH_SIZE) {
                // The chunking here matches batchSave step for step; only the EsAccess call
                // differs.
                failureRespList.addAll(EsAccess.batchUpdate(client, indexName, typeName, mapList));
                batchFlag = 1;
                mapList.clear();
            }
            Map<String, Object> map = ESUtil.buidPropertyValue(bv.getValues());
            map.put("_id", bv.getId());
            saveSize++;
            mapList.add(map);
        }

        failureRespList.addAll(EsAccess.batchUpdate(client, indexName, typeName, mapList));
        if (!failureRespList.isEmpty()) {
            logger.info("ES batch update data failure! index name:{}", indexName);
            throw new KDException(BizEsErrorCode.esException, buildBulkFailureMessage(saveSize, failureRespList));
        }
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
        // The trailing null passed below takes the place of the sort values that searchAfter
        // supplies, so results are paged by start and size alone.
        QueryBuilder queryBuilder = buidQueryBuilder(filters);
        return EsAccess.search(client, indexName, typeName, selectFileds, queryBuilder, sortFields,
                aggregationBuilders, start, size,null);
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
        // Builds a completion suggester on the given field. It matches the prefix with the
        // requested fuzziness and, when asked, drops duplicate suggestions.
        CompletionSuggestionBuilder completionSuggestionBuilder = new CompletionSuggestionBuilder(
                esSuggestParam.getField()).prefix(esSuggestParam.getPrefix(),
                Fuzziness.build(esSuggestParam.getFuzziness().getVal()))
                .skipDuplicates(esSuggestParam.isSkipDuplicates());

        return EsAccess.suggest(client, indexName, typeName, completionSuggestionBuilder);
    }

    /**
     * es索引映射关系
     */
    @Override
    public Map<String, Object> getIndexMapping(String... indices) {
        // Each MappingMetaData is turned into a plain map keyed by the concrete index name, so
        // callers get the raw mapping source without client types.
        Map<String, MappingMetaData> indexMapping = EsAccess.getIndexMapping(client, indices);
        Map<String, Object> res = new HashMap<>();
        indexMapping.forEach((key, value) -> res.put(key, value.getSourceAsMap()));
        return res;
    }

    /**
     * The field lookup is delegated to EsAccess using this instance's client.
     */
    @Override
    public boolean isEsFieldExists(String indexName, String fieldName) {
        return EsAccess.isEsFieldExists(client, indexName, fieldName);
    }

    /**
     * 批量删除es对象
     *
     * @param index 索引名
     * @param type 索引类型
     * @param docIdList 批量es对象的id列表
     */
    @Override
    public void bulkDelete(String index, String type, List<String> docIdList) {
        // The ids are passed through unchanged; chunking, if any, is left to EsAccess.
        EsAccess.bulkDelete(client, index, type, docIdList);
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
        // Field values are collected into a HashMap, so when a property name appears twice, the
        // later value wins.
        Map<String, Object> upMap = new HashMap<>(8);
        for (EsPropertyValue fv : upFields) {
            upMap.put(fv.getPropertyName(), fv.getValue());
        }
        // filters may be null; the resulting query from buidQueryBuilder decides which documents
        // are updated.
        EsAccess.updateByQuery(client, indexName, typeName, buidQueryBuilder(filters), upMap);
    }

}
