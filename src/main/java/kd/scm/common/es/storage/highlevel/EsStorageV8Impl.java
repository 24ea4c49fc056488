/*
 * Implements the Elasticsearch storage operations on top of a RestHighLevelClient. Index, mapping,
 * settings, bulk save, update and delete, and field checks are each handed to an action object
 * built on the client's low-level REST client and run with execute(). Search, suggestion and
 * update-by-query go through EsAccess with the high-level client instead. Query builders and field
 * mappings come from buidQueryBuilder and getFieldsMapping inherited from EsStorageImpl, and the
 * type name is passed as null to every EsAccess call here.
 */
package kd.scm.common.es.storage.highlevel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scm.common.es.ESUtil;
import kd.scm.common.es.constant.EsConstants;
import kd.scm.common.es.action.AddOrUpdateFieldAction;
import kd.scm.common.es.action.BulkDeleteAction;
import kd.scm.common.es.action.CreateIndexAction;
import kd.scm.common.es.action.EsFieldExistAction;
import kd.scm.common.es.action.GetIndicesMappingAction;
import kd.scm.common.es.action.IndexDeleteAction;
import kd.scm.common.es.action.IndexExistAction;
import kd.scm.common.es.action.SaveAction;
import kd.scm.common.es.action.UpdateAction;
import kd.scm.common.es.action.UpdateSettingsAction;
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
import org.elasticsearch.common.unit.Fuzziness;
import org.elasticsearch.common.xcontent.XContentBuilder;
import org.elasticsearch.common.xcontent.XContentFactory;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilder;
import org.elasticsearch.search.suggest.completion.CompletionSuggestionBuilder;

/**
 * ES存储层默认逻辑实现版本差异性实现
 */
public class EsStorageV8Impl extends EsStorageImpl {

    private static final Log logger = LogFactory.getLog(EsStorageV8Impl.class);

    /**
     * Set once by the constructor; every call in this class reaches Elasticsearch through it,
     * either directly or through getLowLevelClient().
     */
    private RestHighLevelClient client = null;

    private Integer version;

    public EsStorageV8Impl(RestHighLevelClient client, int version) {
        this.client = client;
        this.version = version;
    }

    /**
     * Returns what the existence action reports; createIndex relies on it to skip an index that is
     * already there.
     */
    public Boolean isIndexExist(String indexName) {
        IndexExistAction action = new IndexExistAction(client.getLowLevelClient(), indexName);
        return action.execute();
    }

    @Override
    public boolean deleteIndex(String indexName) {
        IndexDeleteAction action = new IndexDeleteAction(client.getLowLevelClient(), indexName);
        return action.execute();
    }

    @Override
    public void createIndex(String region, String indexName, Map<String, Object> settingsMap) {
        // An existing index is left as it is, so settingsMap is not applied to it here;
        // updateIndexSetting is the call that sends settings for an existing index.
        if (!this.isIndexExist(indexName)) {
            CreateIndexAction action = new CreateIndexAction(client.getLowLevelClient(), indexName, settingsMap);
            action.execute();
        }
    }

    @Override
    public void updateIndexSetting(String region, String indexName, Map<String, Object> settingsMap) {
        UpdateSettingsAction action = new UpdateSettingsAction(client.getLowLevelClient(), indexName, settingsMap);
        action.execute();
    }

    @Override
    public void addMappingIndex(String indexName, String typeName, EsMappingProperty... esMappingIndexs) {
        try {
            // The mapping JSON is one root object: getFieldsMapping writes the field definitions
            // inside it, and the object has to be closed before the builder is handed to the
            // action.
            XContentBuilder jsonBuilder = XContentFactory.jsonBuilder().startObject();
            this.getFieldsMapping(jsonBuilder, typeName, esMappingIndexs);
            jsonBuilder.endObject();
            AddOrUpdateFieldAction action =  new AddOrUpdateFieldAction(client.getLowLevelClient(), indexName, jsonBuilder);
            action.execute();
        } catch (IOException e) {
            logger.info("ES create index failure! index name:{}", indexName);
            throw new KDException(e, BizEsErrorCode.esException, "ES create index failure:" + e.getMessage());
        }
    }

    @Override
    public void batchSave(String indexName, String typeName, EsBatchValue... values) {
        // The capacity is four times the value count (10 values give 40 slots) and serves only as
        // a sizing hint for both lists.
        List<BulkItemResponse> failureRespList = new ArrayList(values.length << 2);
        List<Map<String, Object>> mapList = new ArrayList(values.length << 2);
        int batchFlag = 0;
        int saveSize = 0;
        // The action is created once around mapList; the loop below clears and refills that same
        // list between execute calls rather than creating a new action for each batch.
        SaveAction saveAction = new SaveAction(client.getLowLevelClient(), indexName, mapList, typeName);
        for (EsBatchValue bv : values) {
            // batchFlag counts the items in the current batch, including this one. Once it passes
            // BATCH_SIZE, the buffered maps are sent first and the counter restarts at 1 for the
            // current value. With a batch size of 3 and 7 values, sends happen before items 4 and
            // 7, and item 7 is sent after the loop.
            if (++batchFlag > EsConstants.BATCH_SIZE && !mapList.isEmpty()) {
                failureRespList.addAll(saveAction.execute());
                batchFlag = 1;
                mapList.clear();
            }
            // Each value's properties become a field map with its id under "_id"; saveSize counts
            // every value and goes into the failure message as the total attempted.
            Map<String, Object> map = ESUtil.buidPropertyValue(bv.getValues());
            map.put("_id", bv.getId());
            saveSize++;
            mapList.add(map);
        }
        // Sends the last partial batch; with no values nothing is sent and the method returns
        // without error.
        if (!mapList.isEmpty()) {
            failureRespList.addAll(saveAction.execute());
        }
        // Failures from all batches are collected first, so every batch is attempted before one
        // KDException reports them together.
        if (!failureRespList.isEmpty()) {
            logger.info("ES batch save data failure! index name:{}", indexName);
            throw new KDException(BizEsErrorCode.esException, buildBulkFailureMessage(saveSize, failureRespList));
        }
    }

    @Override
    public void batchUpdate(String indexName, String typeName, EsBatchValue... values) {
        List<BulkItemResponse> failureRespList = new ArrayList(values.length << 2);
        List<Map<String, Object>> mapList = new ArrayList(values.length << 2);
        int batchFlag = 0;
        int saveSize = 0;
        UpdateAction updateAction = new UpdateAction(client.getLowLevelClient(), indexName, mapList, typeName);
        for (EsBatchValue bv : values) {
            // Same batching as batchSave, except that the flush does not check whether mapList is
            // empty and the last batch is sent after the loop without a check.
            if (++batchFlag > EsConstants.BATCH_SIZE) {
                failureRespList.addAll(updateAction.execute());
                batchFlag = 1;
                mapList.clear();
            }
            Map<String, Object> map = ESUtil.buidPropertyValue(bv.getValues());
            map.put("_id", bv.getId());
            saveSize++;
            mapList.add(map);
        }
        failureRespList.addAll(updateAction.execute());
        if (!failureRespList.isEmpty()) {
            logger.info("ES batch update data failure! index name:{}", indexName);
            throw new KDException(BizEsErrorCode.esException, buildBulkFailureMessage(saveSize, failureRespList));
        }
    }

    @Override
    public SearchResponse queryWithAggs(String indexName, String typeName, String[] selectFileds, List<EsFilterField> filters, EsSortField[] sortFields, List<AggregationBuilder> aggregationBuilders, int start, int size) {
        // The filters are combined into one query by the inherited buidQueryBuilder; start and
        // size go straight to EsAccess.search along with the aggregations.
        QueryBuilder queryBuilder = this.buidQueryBuilder(filters);
        return EsAccess.search(client, indexName, null, selectFileds, queryBuilder, sortFields, aggregationBuilders, start, size, null);

    }

    @Override
    public boolean isEsFieldExists(String indexName, String fieldName) {
        EsFieldExistAction esFieldExistAction = new EsFieldExistAction(client.getLowLevelClient(), indexName, fieldName);
        return esFieldExistAction.execute();
    }

    @Override
    public List<String> suggest(String indexName, String typeName, EsSuggestParam esSuggestParam) {
        // The suggestion runs on the completion field named in the parameter and matches the
        // prefix with the fuzziness built from the parameter's value; skipDuplicates decides
        // whether repeated suggestions are dropped.
        CompletionSuggestionBuilder completionSuggestionBuilder = new CompletionSuggestionBuilder(esSuggestParam.getField())
                .prefix(esSuggestParam.getPrefix(), Fuzziness.build(esSuggestParam.getFuzziness().getVal()))
                .skipDuplicates(esSuggestParam.isSkipDuplicates());
        return EsAccess.suggest(client, indexName, null, completionSuggestionBuilder);
    }

    @Override
    public Map<String, Object> getIndexMapping(String... indices) {
        GetIndicesMappingAction getIndicesMappingAction = new GetIndicesMappingAction(this.client.getLowLevelClient(), indices);
        Map<String, Map<String, Object>> indexMapping = getIndicesMappingAction.execute();
        // The result is copied into a new HashMap so the per-index mapping maps can be returned
        // under the wider Map<String, Object> value type.
        return new HashMap<>(indexMapping);
    }

    @Override
    public void bulkDelete(String index, String type, List<String> docIdList) {
        BulkDeleteAction bulkDeleteAction = new BulkDeleteAction(client.getLowLevelClient(), index, docIdList);
        bulkDeleteAction.execute();
    }

    @Override
    public void updateByQuery(String indexName, String typeName, List<EsFilterField> filters, EsPropertyValue[] upFields) {
        // Each property name maps to its new value, and a name given twice keeps the later value;
        // the filters select the documents the update applies to.
        Map<String, Object> upMap = new HashMap(8);
        for (EsPropertyValue fv : upFields) {
            upMap.put(fv.getPropertyName(), fv.getValue());
        }
        EsAccess.updateByQuery(client, indexName, null, this.buidQueryBuilder(filters), upMap);
    }
}
