/*
 * Wraps RestHighLevelClient calls for index administration, mappings, bulk writes, by-query
 * updates and deletes, counts, searches and completion suggestions. Every public method takes the
 * client as its first argument and keeps no state, so one client can serve any number of indices.
 * Version differences are handled in two places, createIndexMapping and typed, and both call
 * ESUtil.getESMainVersion each time they run. Only IOException is wrapped by fail. Server errors
 * arrive as ElasticsearchStatusException, which is unchecked and passes through unwrapped unless a
 * method catches it.
 */
package kd.scm.common.es.storage.highlevel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.exception.KDException;
import kd.scm.common.es.ESUtil;
import kd.scm.common.es.storage.BizEsErrorCode;
import kd.scm.common.es.storage.EsResultVo;
import kd.scm.common.es.storage.EsSortField;

import com.carrotsearch.hppc.cursors.ObjectObjectCursor;

import org.elasticsearch.ElasticsearchStatusException;
import org.elasticsearch.action.admin.indices.delete.DeleteIndexRequest;
import org.elasticsearch.action.admin.indices.mapping.put.PutMappingRequest;
import org.elasticsearch.action.admin.indices.refresh.RefreshRequest;
import org.elasticsearch.action.admin.indices.settings.get.GetSettingsRequest;
import org.elasticsearch.action.admin.indices.settings.get.GetSettingsResponse;
import org.elasticsearch.action.admin.indices.settings.put.UpdateSettingsRequest;
import org.elasticsearch.action.bulk.BulkItemResponse;
import org.elasticsearch.action.bulk.BulkRequest;
import org.elasticsearch.action.delete.DeleteRequest;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.update.UpdateRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.client.core.CountRequest;
import org.elasticsearch.client.indices.CreateIndexRequest;
import org.elasticsearch.client.indices.GetIndexRequest;
import org.elasticsearch.client.indices.GetMappingsRequest;
import org.elasticsearch.cluster.metadata.MappingMetaData;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.xcontent.XContentBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.reindex.DeleteByQueryRequest;
import org.elasticsearch.index.reindex.UpdateByQueryRequest;
import org.elasticsearch.rest.RestStatus;
import org.elasticsearch.script.Script;
import org.elasticsearch.script.ScriptType;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.aggregations.AggregationBuilder;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.elasticsearch.search.suggest.Suggest;
import org.elasticsearch.search.suggest.SuggestBuilder;
import org.elasticsearch.search.suggest.completion.CompletionSuggestion;
import org.elasticsearch.search.suggest.completion.CompletionSuggestionBuilder;

/**
 * ES高级客户端上的基础操作。type 为空时按 "_doc" 处理（ES 7 起只有这一个类型），按查询的操作只在 ES 7 以下带 type；IO 失败转为 KDException。
 */
public class EsAccess {

    /**
     * type() uses this for document-level requests when the caller passes no type.
     */
    private static final String DEFAULT_TYPE = "_doc";

    /**
     * The suggestion is registered under this name in suggest and read back from the response
     * under it, so both uses must stay equal.
     */
    private static final String SUGGEST_NAME = "suggest";

    /**
     * Sets every listed field of each matching document; a null value sets the field to null.
     */
    private static final String UPDATE_SCRIPT = "for (def e : params.fields.entrySet()) { ctx._source[e.getKey()] = e.getValue(); }";

    /**
     * Maps null or "" to _doc, e.g. type(null) and type("") both give "_doc", while type("bill")
     * stays "bill".
     */
    private static String type(String type) {
        return type == null || type.isEmpty() ? DEFAULT_TYPE : type;
    }

    /**
     * Whether a by-query request carries the caller's type: only where the server still has mapping types (below 7).
     */
    private static boolean typed(RestHighLevelClient client, String type) {
        // A null type short-circuits, so no version lookup is made. For example, type "bill" on a
        // 6.x server gives true, and on 7.x gives false, so the type is dropped.
        return type != null && ESUtil.getESMainVersion(client) < 7;
    }

    private static KDException fail(String what, Exception e) {
        // Keeps the original exception as the cause and builds the message from the operation
        // name, " failure:" and the cause's message, e.g. "ES search failure:Connection refused".
        return new KDException(e, BizEsErrorCode.esException, what + " failure:" + e.getMessage());
    }

    public static boolean isIndexExist(RestHighLevelClient client, String index) {
        try {
            // A missing index yields false, not an exception.
            return client.indices().exists(new GetIndexRequest(index), RequestOptions.DEFAULT);
        } catch (IOException e) {
            throw fail("ES index exists", e);
        }
    }

    /**
     * settings 为空时用ES的默认配置。
     */
    public static void createIndex(RestHighLevelClient client, String index, Map<String, Object> settings) {
        CreateIndexRequest request = new CreateIndexRequest(index);
        // With null settings the request has no settings section. The map is sent as given, so its
        // keys must be valid ES setting names.
        if (settings != null) {
            request.settings(settings);
        }
        try {
            client.indices().create(request, RequestOptions.DEFAULT);
        } catch (IOException e) {
            throw fail("ES create index", e);
        }
    }

    /**
     * false when the index does not exist.
     */
    public static boolean deleteIndex(RestHighLevelClient client, String index) {
        try {
            // isAcknowledged is false when the cluster did not confirm in time, so a false result
            // means either not found or not acknowledged.
            return client.indices().delete(new DeleteIndexRequest(index), RequestOptions.DEFAULT).isAcknowledged();
        } catch (ElasticsearchStatusException e) {
            // 404 is the only status turned into false; any other status error is wrapped like an
            // IO failure.
            if (e.status() == RestStatus.NOT_FOUND) {
                return false;
            }
            throw fail("ES delete index", e);
        } catch (IOException e) {
            throw fail("ES delete index", e);
        }
    }

    public static void updateIndexSettings(RestHighLevelClient client, String[] indices, Map<String, Object> settings) {
        try {
            // Sends one settings map for all the given indices in a single request.
            client.indices().putSettings(new UpdateSettingsRequest(indices).settings(settings), RequestOptions.DEFAULT);
        } catch (IOException e) {
            throw fail("ES update settings", e);
        }
    }

    /**
     * Index name to its settings as flat keys ("index.number_of_shards" = "1"); null when none of the indices exists.
     */
    public static Map<String, Object> getIndexSettings(RestHighLevelClient client, String[] indices) {
        try {
            GetSettingsResponse response = client.indices().getSettings(new GetSettingsRequest().indices(indices),
                    RequestOptions.DEFAULT);
            Map<String, Object> result = new HashMap<>();
            // getIndexToSettings is an hppc map, so it is iterated through cursors with key and
            // value fields instead of Map.Entry.
            for (ObjectObjectCursor<String, Settings> index : response.getIndexToSettings()) {
                Map<String, Object> flat = new HashMap<>();
                // Settings.get returns a String, so numbers and booleans come back as text.
                index.value.keySet().forEach(key -> flat.put(key, index.value.get(key)));
                result.put(index.key, flat);
            }
            // An empty result becomes null so that callers test one value for absence, the same as
            // in the 404 branch below.
            return result.isEmpty() ? null : result;
        } catch (ElasticsearchStatusException e) {
            if (e.status() == RestStatus.NOT_FOUND) {
                return null;
            }
            throw fail("ES get settings", e);
        } catch (IOException e) {
            throw fail("ES get settings", e);
        }
    }

    public static void refreshIndex(RestHighLevelClient client, String index) {
        try {
            client.indices().refresh(new RefreshRequest(index), RequestOptions.DEFAULT);
        } catch (IOException e) {
            throw fail("ES refresh", e);
        }
    }

    /**
     * body is {"properties":{...}}: sent under the type on ES 6, typeless from ES 7 on.
     */
    public static void createIndexMapping(RestHighLevelClient client, String index, String type, XContentBuilder body) {
        try {
            // There are two PutMappingRequest classes. The imported legacy one takes type(type),
            // so a null type maps under _doc; the fully qualified one has no type at all.
            if (ESUtil.getESMainVersion(client) < 7) {
                client.indices().putMapping(new PutMappingRequest(index).type(type(type)).source(body),
                        RequestOptions.DEFAULT);
            } else {
                client.indices().putMapping(new org.elasticsearch.client.indices.PutMappingRequest(index).source(body),
                        RequestOptions.DEFAULT);
            }
        } catch (IOException e) {
            throw fail("ES put mapping", e);
        }
    }

    public static Map<String, MappingMetaData> getIndexMapping(RestHighLevelClient client, String... indices) {
        try {
            return client.indices().getMapping(new GetMappingsRequest().indices(indices), RequestOptions.DEFAULT)
                    .mappings();
        } catch (IOException e) {
            throw fail("ES get mapping", e);
        }
    }

    /**
     * field may be a dotted path through object/nested fields, e.g. "lines.qty".
     */
    @SuppressWarnings("unchecked")
    public static boolean isEsFieldExists(RestHighLevelClient client, String index, String field) {
        // Looks up the mapping under the exact index name, so an alias passed as index finds no
        // entry and the method returns false.
        MappingMetaData mapping = getIndexMapping(client, index).get(index);
        Map<String, Object> properties = mapping == null ? null : (Map<String, Object>) mapping.getSourceAsMap().get("properties");
        // Walks one path segment per level, descending into each field's own properties, e.g.
        // "lines.qty" checks properties.lines and then lines.properties.qty. A leaf field has no
        // properties, so any further segment after it returns false.
        for (String part : field.split("\\.")) {
            Object fieldMapping = properties == null ? null : properties.get(part);
            if (fieldMapping == null) {
                return false;
            }
            properties = (Map<String, Object>) ((Map<String, Object>) fieldMapping).get("properties");
        }
        return true;
    }

    /**
     * Upsert of each row (its "_id" taken out of the row); a row without id is indexed under an id ES assigns.
     * Returns the failed items only.
     */
    public static List<BulkItemResponse> batchSave(RestHighLevelClient client, String index, String type,
            List<Map<String, Object>> rows) {
        BulkRequest bulk = new BulkRequest();
        for (Map<String, Object> row : rows) {
            // The row is copied before "_id" is removed, so the caller's map stays unchanged and
            // _id is never written into the document body.
            Map<String, Object> source = new HashMap<>(row);
            Object id = source.remove("_id");
            // Both null and "" count as no id. For example, {"_id":"", "name":"a"} is indexed
            // under a generated id, while {"_id":7, ...} upserts document "7".
            if (id == null || "".equals(id)) {
                bulk.add(new IndexRequest(index, type(type)).source(source));
            } else {
                // docAsUpsert merges the fields into an existing document or creates the document
                // when it is absent. retryOnConflict(5) lets ES retry up to five times on a
                // version conflict before the item fails.
                bulk.add(new UpdateRequest(index, type(type), String.valueOf(id)).doc(source).docAsUpsert(true)
                        .retryOnConflict(5));
            }
        }
        return bulk(client, bulk);
    }

    /**
     * Partial update of each row by its "_id"; returns the failed items only (e.g. a missing document).
     */
    public static List<BulkItemResponse> batchUpdate(RestHighLevelClient client, String index, String type,
            List<Map<String, Object>> rows) {
        BulkRequest bulk = new BulkRequest();
        for (Map<String, Object> row : rows) {
            Map<String, Object> source = new HashMap<>(row);
            Object id = source.remove("_id");
            // There is no docAsUpsert here, so an absent document makes its item fail instead of
            // being created.
            bulk.add(new UpdateRequest(index, type(type), id == null ? null : String.valueOf(id)).doc(source)
                    .retryOnConflict(5));
        }
        return bulk(client, bulk);
    }

    public static void bulkDelete(RestHighLevelClient client, String index, String type, List<String> ids) {
        BulkRequest bulk = new BulkRequest();
        for (String id : ids) {
            bulk.add(new DeleteRequest(index, type(type), id));
        }
        // The failure list from bulk is discarded, so per-item delete failures are not returned to
        // the caller.
        bulk(client, bulk);
    }

    private static List<BulkItemResponse> bulk(RestHighLevelClient client, BulkRequest bulk) {
        // ES validation rejects a BulkRequest with no actions, so an empty batch returns an empty
        // list without sending anything.
        if (bulk.numberOfActions() == 0) {
            return Collections.emptyList();
        }
        try {
            List<BulkItemResponse> failures = new ArrayList<>();
            // Only per-item failures are collected. A request-level error surfaces as an exception
            // instead.
            for (BulkItemResponse item : client.bulk(bulk, RequestOptions.DEFAULT).getItems()) {
                if (item.isFailed()) {
                    failures.add(item);
                }
            }
            return failures;
        } catch (IOException e) {
            throw fail("ES bulk", e);
        }
    }

    /**
     * Sets the given field values on every document matching query (all documents when query is null); the index is
     * refreshed afterwards, so later by-query calls see the change.
     */
    public static void updateByQuery(RestHighLevelClient client, String index, String type, QueryBuilder query,
            Map<String, Object> fieldValues) {
        UpdateByQueryRequest request = new UpdateByQueryRequest(index);
        if (typed(client, type)) {
            request.setDocTypes(type);
        }
        if (query != null) {
            request.setQuery(query);
        }
        // fieldValues becomes params.fields for UPDATE_SCRIPT. The inline source is identical on
        // every call, so ES can reuse the compiled script while only the parameters change.
        request.setScript(new Script(ScriptType.INLINE, "painless", UPDATE_SCRIPT,
                Collections.singletonMap("fields", fieldValues)));
        request.setRefresh(true);
        try {
            // Only thrown exceptions are handled; the returned response is not read.
            client.updateByQuery(request, RequestOptions.DEFAULT);
        } catch (IOException e) {
            throw fail("ES update by query", e);
        }
    }

    /**
     * Deletes every document matching query (all documents when query is null), then refreshes the index.
     */
    public static void deleteByQuery(RestHighLevelClient client, String index, String type, QueryBuilder query) {
        DeleteByQueryRequest request = new DeleteByQueryRequest(index);
        if (typed(client, type)) {
            request.setDocTypes(type);
        }
        // deleteByQuery needs an explicit query, so null is replaced with match_all. For example,
        // deleteByQuery(c, "idx", null, null) removes every document but keeps the index and its
        // mapping.
        request.setQuery(query == null ? QueryBuilders.matchAllQuery() : query);
        request.setRefresh(true);
        try {
            client.deleteByQuery(request, RequestOptions.DEFAULT);
        } catch (IOException e) {
            throw fail("ES delete by query", e);
        }
    }

    public static long getCount(RestHighLevelClient client, String index, String type, QueryBuilder query) {
        CountRequest request = new CountRequest(index);
        if (typed(client, type)) {
            request.types(type);
        }
        // Without a source the request counts every document in the index.
        if (query != null) {
            request.source(new SearchSourceBuilder().query(query));
        }
        try {
            return client.count(request, RequestOptions.DEFAULT).getCount();
        } catch (IOException e) {
            throw fail("ES count", e);
        }
    }

    /**
     * from/size paging, or search_after when searchAfterValues is given; null selectFields returns all fields.
     */
    public static SearchResponse search(RestHighLevelClient client, String index, String type, String[] selectFields,
            QueryBuilder query, EsSortField[] sort, List<AggregationBuilder> aggs, int start, int size,
            Object[] searchAfterValues) {
        // trackTotalHits(true) makes the total exact instead of capped. from is always set, and ES
        // accepts search_after only with from 0, so callers that pass searchAfterValues must pass
        // start 0.
        SearchSourceBuilder source = new SearchSourceBuilder().from(start).size(size).trackTotalHits(true);
        if (selectFields != null) {
            // Only includes are given and excludes stay null, so _source holds just the listed
            // fields.
            source.fetchSource(selectFields, null);
        }
        if (query != null) {
            source.query(query);
        }
        if (sort != null) {
            // Sorts are added in array order, so the first key is the primary one. search_after
            // requires a sort, and its values must line up with these keys one by one.
            for (EsSortField field : sort) {
                source.sort(field.getFieldName(), field.getOrder());
            }
        }
        if (aggs != null) {
            // Aggregations ride on the same request. Their results are on the returned
            // SearchResponse, not in the rows built by query.
            aggs.forEach(source::aggregation);
        }
        if (searchAfterValues != null) {
            source.searchAfter(searchAfterValues);
        }
        return search(client, index, type, source);
    }

    private static SearchResponse search(RestHighLevelClient client, String index, String type, SearchSourceBuilder source) {
        // Every search in this class ends here, so search, query and suggest apply the type the
        // same way.
        SearchRequest request = new SearchRequest(index).source(source);
        if (typed(client, type)) {
            request.types(type);
        }
        try {
            return client.search(request, RequestOptions.DEFAULT);
        } catch (IOException e) {
            throw fail("ES search", e);
        }
    }

    /**
     * The hits as rows (their _source plus "_id"), the total count, and the sort values of the last hit.
     */
    public static EsResultVo query(RestHighLevelClient client, String index, String type, String[] selectFields,
            QueryBuilder query, EsSortField[] sort, List<AggregationBuilder> aggs, int start, int size,
            Object[] searchAfterValues) {
        SearchResponse response = search(client, index, type, selectFields, query, sort, aggs, start, size,
                searchAfterValues);
        List<Map<String, Object>> rows = new ArrayList<>();
        Object[] sortValues = null;
        for (SearchHit hit : response.getHits().getHits()) {
            // The copy of _source gets "_id" added, so a source field named _id is overwritten by
            // the hit id.
            Map<String, Object> row = new HashMap<>(hit.getSourceAsMap());
            row.put("_id", hit.getId());
            rows.add(row);
            // Overwritten on every hit, so only the last hit's values remain, and it stays null
            // when there are no hits. For example, three hits sorted by date leave the third hit's
            // date, which the caller passes back as searchAfterValues for the next page.
            sortValues = hit.getSortValues();
        }
        // The count covers all matches, not only this page.
        return new EsResultVo(response.getHits().getTotalHits(), rows, sortValues);
    }

    public static List<String> suggest(RestHighLevelClient client, String index, String type,
            CompletionSuggestionBuilder suggestion) {
        // size(0) asks for no hits, so the response carries only the suggestion result.
        SearchSourceBuilder source = new SearchSourceBuilder().size(0)
                .suggest(new SuggestBuilder().addSuggestion(SUGGEST_NAME, suggestion));
        Suggest suggest = search(client, index, type, source).getSuggest();
        List<String> texts = new ArrayList<>();
        // getSuggest is null when the response has no suggest section, and the list then stays
        // empty.
        if (suggest != null) {
            CompletionSuggestion completion = suggest.getSuggestion(SUGGEST_NAME);
            // Each entry holds its own options. All options of all entries are flattened into one
            // list in response order, so duplicates remain unless the builder skips them.
            for (CompletionSuggestion.Entry entry : completion.getEntries()) {
                for (CompletionSuggestion.Entry.Option option : entry.getOptions()) {
                    texts.add(option.getText().string());
                }
            }
        }
        return texts;
    }
}
