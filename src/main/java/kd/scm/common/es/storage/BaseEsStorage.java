/*
 * Builds Elasticsearch index mappings and query trees from the program's own mapping and filter
 * descriptions, for subclasses to reuse. getFieldsMapping writes one properties object per
 * EsMappingProperty, recursing into nested properties. buidQueryBuilder and buidQueryBuilder2 turn
 * EsFilterField lists into one query: buidQueryBuilderBase picks a leaf query by each filter's
 * operator, and child filters are folded in with and/or relations that getMustOrShould maps to
 * bool must or should clauses. buildBulkFailureMessage turns failed bulk items into one summary
 * string.
 */
package kd.scm.common.es.storage;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.login.utils.StringUtils;

import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.join.ScoreMode;
import org.elasticsearch.action.bulk.BulkItemResponse;
import org.elasticsearch.common.xcontent.XContentBuilder;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

public class BaseEsStorage {
    /**
     * Relation words accepted by getMustOrShould, compared case-sensitively; buidQueryBuilder
     * joins top-level filters with "and".
     */
    protected static final String ANDSTR = "and";
    protected static final String ORSTR = "or";

    /**
     * Values getMustOrShould returns, which mergeQueryBuilder and mergeQueryBuilders compare
     * against to choose must or should clauses.
     */
    protected static final String MUST_STR = "must";
    protected static final String SHOULD_STR = "should";

    protected Map<String, List<String>> likeHighLightMap = null;

    /**
     * Appends "properties": {...} to the object currently open in jsonBuilder and returns the same
     * builder, so the caller must have opened an enclosing object and must close it. Every
     * startObject in the loop is closed by the endObject after the type branches.
     */
    protected XContentBuilder getFieldsMapping(XContentBuilder jsonBuilder, String coreName, EsMappingProperty... esMappingIndexs) throws IOException {

        jsonBuilder.startObject("properties");
        for (EsMappingProperty mappingProperty : esMappingIndexs) {
            jsonBuilder.startObject(mappingProperty.getPropertyName()).field("type", mappingProperty.getDataType());
            setFieldMappingParameters(jsonBuilder, mappingProperty);
            // Text-like fields set an analyzer only when it is not STANDARD, leaving the
            // Elasticsearch default otherwise, and always get a keyword subfield whose
            // ignore_above is the property size, so longer values are not indexed in that
            // subfield.
            if (EsDataType.STRING == mappingProperty.getDataType() || EsDataType.TEXT == mappingProperty.getDataType()) {
                if (EsTokenizerType.STANDARD != mappingProperty.getTokenizerType()) {
                    jsonBuilder.field("analyzer", mappingProperty.getTokenizerType());
                }
                jsonBuilder.startObject("fields")
                        .startObject("keyword")
                        .field("type", "keyword")
                        .field("ignore_above", mappingProperty.getPropertySize())
                        .endObject()
                        .endObject();
            } else if (EsDataType.NESTED == mappingProperty.getDataType()) {
                // Nested properties recurse with their children, writing a properties object
                // inside this property's object; getNests must not be null, and an empty list
                // gives an empty properties object.
                getFieldsMapping(jsonBuilder, null, mappingProperty.getNests().toArray(new EsMappingProperty[0]));
            }

            jsonBuilder.endObject();
        }
        jsonBuilder.endObject();

        return jsonBuilder;
    }

    private void setFieldMappingParameters(XContentBuilder jsonBuilder, EsMappingProperty mappingProperty) throws IOException {
        // Boost is written only when set and not equal to 1 or 0; compareTo ignores scale, so 1.00
        // is skipped too, while 2.5 is written as the double 2.5.
        if (mappingProperty.getBoost() != null && (BigDecimal.ONE.compareTo(mappingProperty.getBoost())!=0)&&(BigDecimal.ZERO.compareTo(mappingProperty.getBoost())!=0)) {
            jsonBuilder.field("boost", mappingProperty.getBoost().doubleValue());
        }
        // Each parameter below is added only when non-blank, so unset options are left out and
        // Elasticsearch defaults apply.
        setStringValue(jsonBuilder, "coerce", mappingProperty.getCoerce());
        setStringValue(jsonBuilder, "copy_to", mappingProperty.getCopy_to());
        setStringValue(jsonBuilder, "doc_values", mappingProperty.getDoc_values());
        setStringValue(jsonBuilder, "dynamic", mappingProperty.getDynamic());
        setStringValue(jsonBuilder, "eager_global_ordinals", mappingProperty.getEager_global_ordinals());
        setStringValue(jsonBuilder, "enabled", mappingProperty.getEnabled());
        setStringValue(jsonBuilder, "fielddata", mappingProperty.getFielddata());
        setStringValue(jsonBuilder, "format", mappingProperty.getFormat());
        setStringValue(jsonBuilder, "ignore_above", mappingProperty.getIgnore_above());
        setStringValue(jsonBuilder, "ignore_malformed", mappingProperty.getIgnore_malformed());
        setStringValue(jsonBuilder, "index_options", mappingProperty.getIndex_options());
        setStringValue(jsonBuilder, "index", mappingProperty.getIndex());
        setStringValue(jsonBuilder, "meta", mappingProperty.getMeta());
        setStringValue(jsonBuilder, "normalizer", mappingProperty.getNormalizer());
        setStringValue(jsonBuilder, "null_value", mappingProperty.getNull_value());
        setStringValue(jsonBuilder, "search_analyzer", mappingProperty.getSearch_analyzer());
        setStringValue(jsonBuilder, "similarity", mappingProperty.getSimilarity());
        setStringValue(jsonBuilder, "store", mappingProperty.getStore());
        setStringValue(jsonBuilder, "term_vector", mappingProperty.getTerm_vector());
    }

    private void setStringValue(XContentBuilder jsonBuilder, String parameterName, String value) throws IOException {
        if (StringUtils.isNotBlank(value)) {
            jsonBuilder.field(parameterName, value);
        }
    }

    /**
     * Returns null for a null or empty list or when no filter yields a query, the lone query when
     * exactly one does, and otherwise a bool query whose must clauses require all of them.
     */
    public QueryBuilder buidQueryBuilder(List<EsFilterField> filters) {
        List<QueryBuilder> queryBuilders = new ArrayList<>();
        if(null==filters||filters.size()==0){
            return null;
        }
        for (EsFilterField filter : filters) {
            QueryBuilder queryBuilder = buidNestQueryBuilder(filter);
            if (null != queryBuilder) {
                queryBuilders.add(queryBuilder);
            }
        }
        if (queryBuilders.size() == 0) {
            return null;
        }
        if (queryBuilders.size() == 1) {
            return queryBuilders.get(0);
        }
        return mergeQueryBuilders(queryBuilders, ANDSTR);

    }

    public QueryBuilder buidNestQueryBuilder(EsFilterField filter) {
        QueryBuilder queryBuilder = null;

        // A null filter, or one with no name and no children, yields null; buidQueryBuilder and
        // mergeQueryBuilders skip null results.
        if (filter == null) {
            return queryBuilder;
        }

        if (StringUtils.isNotBlank(filter.getName())) {
            queryBuilder = buidQueryBuilderBase(filter);
        }


        // getNests must return a list, never null, because isEmpty is called on it without a
        // check.
        List<EsFilterField.FilterFieldNest> nests = filter.getNests();

        if(!nests.isEmpty()){

            // 相邻且关系相同的子条件先合并，关系变化时再与已有条件合并
            String andOr = nests.get(0).getNestRw();
            List<QueryBuilder> queryBuilders = new ArrayList<>();
            for (EsFilterField.FilterFieldNest nest : nests) {
                EsFilterField filterNest = nest.getFilter();
                QueryBuilder innerQueryBuilder =  buidNestQueryBuilder(filterNest);

                // The first group takes the first child's relation; a child whose query is null is
                // still queued here and dropped later by mergeQueryBuilders.
                if (kd.bos.dataentity.utils.StringUtils.equals(andOr,nest.getNestRw())) {
                    queryBuilders.add(innerQueryBuilder);
                } else {
                    // Example: own query Q with children A and, B and, C or; reaching C gives Q1 =
                    // bool(must Q, must bool(must A, must B)), the list restarts with C, and the
                    // flush after the loop gives bool(should Q1, should bool(should C)). If Q is
                    // null, only the group goes in.
                    queryBuilder = mergeQueryBuilder(queryBuilder,mergeQueryBuilders(queryBuilders,andOr),andOr);
                    queryBuilders.clear();
                    queryBuilders.add(innerQueryBuilder);
                    andOr = nest.getNestRw();
                }
            }
            // Flushes the last run of children; without it the final group, or the only group when
            // every relation matches, would be lost.
            if (!queryBuilders.isEmpty()) {
                queryBuilder = mergeQueryBuilder(queryBuilder,mergeQueryBuilders(queryBuilders,andOr),andOr);
            }
        }

        return queryBuilder;
    }

    /**
     * Joins top-level filters like buidQueryBuilder but through buidNestQueryBuilder2; filters
     * must not be null, and an empty list or all-null results return null.
     */
    public QueryBuilder buidQueryBuilder2(List<EsFilterField> filters) {
        List<QueryBuilder> queryBuilders = new ArrayList<>();
        for (EsFilterField filter : filters) {
            QueryBuilder queryBuilder = buidNestQueryBuilder2(filter);
            if (null != queryBuilder) {
                queryBuilders.add(queryBuilder);
            }
        }
        if (queryBuilders.isEmpty()) {
            return null;
        }
        if (queryBuilders.size() <= 1) {
            return queryBuilders.get(0);
        }
        return mergeQueryBuilders(queryBuilders, ANDSTR);

    }

    public QueryBuilder buidNestQueryBuilder2(EsFilterField filter) {
        QueryBuilder queryBuilder = null;

        if (filter == null) {
            return queryBuilder;
        }

        if (StringUtils.isNotBlank(filter.getName())) {
            queryBuilder = buidQueryBuilderBase(filter);
        }


        List<EsFilterField.FilterFieldNest> nests = filter.getNests();

        if(!nests.isEmpty()){

            // Each child is merged one at a time with its own relation rather than in runs, and is
            // itself built by buidNestQueryBuilder. Example: own Q with children A and, B or gives
            // bool(should bool(must Q, must A), should B).
            for (EsFilterField.FilterFieldNest nest : nests) {
                EsFilterField filterNest = nest.getFilter();
                queryBuilder = mergeQueryBuilder(queryBuilder,buidNestQueryBuilder(filterNest),nest.getNestRw());
            }
        }

        return queryBuilder;
    }


    /**
     * Adds each non-null query as a must clause for "and" or a should clause for "or"; an empty or
     * all-null list gives an empty bool query, not null. An unknown relation throws in
     * getMustOrShould before any clause is added.
     */
    protected QueryBuilder mergeQueryBuilders(List<QueryBuilder> qbs, String rw) {
        BoolQueryBuilder queryBuilder = QueryBuilders.boolQuery();
        String mustOrshould = getMustOrShould(rw);
        for (QueryBuilder qb : qbs) {
            if (MUST_STR.equals(mustOrshould)) {
                if(null!=qb) {
                    queryBuilder.must(qb);
                }
            } else if (SHOULD_STR.equals(mustOrshould)) {
                if(null!=qb) {
                    queryBuilder.should(qb);
                }
            }
        }

        return queryBuilder;
    }
    /**
     * Pairwise form of mergeQueryBuilders: always returns a new bool query holding the non-null
     * arguments, so repeated merges nest one level deeper each time.
     */
    protected QueryBuilder mergeQueryBuilder(QueryBuilder qb1,QueryBuilder qb2, String rw) {
        BoolQueryBuilder queryBuilder = QueryBuilders.boolQuery();
        String mustOrshould = getMustOrShould(rw);
            if (MUST_STR.equals(mustOrshould)) {
                if(null!=qb1) {
                    queryBuilder.must(qb1);
                }
                if(null!=qb2) {
                    queryBuilder.must(qb2);
                }
            } else if (SHOULD_STR.equals(mustOrshould)) {
                if(null!=qb1) {
                    queryBuilder.should(qb1);
                }
                if(null!=qb2) {
                    queryBuilder.should(qb2);
                }
            }

        return queryBuilder;
    }

    protected QueryBuilder buidQueryBuilderBase(EsFilterField filter) {
        QueryBuilder queryBuilder = null;

        if (StringUtils.isBlank(filter.getName())) {
            return queryBuilder;
        }

        StringBuilder filedNameSb = new StringBuilder();
        filedNameSb.append(filter.getName());


        // Operators match in lower case, so "IN" and "in" pick the same branch; getCp must not
        // return null and getKeywords must return an array. The relation check just below runs
        // before the switch, so a bad relation throws first.
        String cp = filter.getCp().toLowerCase();

        Object[] values = filter.getKeywords();
        String rw = filter.isKeywordsOr() ? ORSTR : ANDSTR;
        String mustOrShould = getMustOrShould(rw);
        // like and ftlike share one builder, != and <> both negate =, and the four comparison
        // signs share buildRangeQueryBuilder.
        switch (cp) {
            case "match":
                queryBuilder = buildMatchBuilder(filter, filedNameSb, values, mustOrShould);
                break;
            case "like":
                queryBuilder = buildLikeQueryBuilder(filter, filedNameSb, values, mustOrShould);
                break;
            case "not like":
                queryBuilder = buildNotLikeQueryBuilder(filter, filedNameSb, values, mustOrShould);
                break;
            case "ftlike":
                queryBuilder = buildLikeQueryBuilder(filter, filedNameSb, values, mustOrShould);
                break;
            case "=":
                queryBuilder = buildEqQueryBuilder(filter, filedNameSb, values, mustOrShould);
                break;
            case "!=":
                queryBuilder = buildNotEqQueryBuilder(filter, filedNameSb, values, mustOrShould);
                break;
            case "<>":
                queryBuilder = buildNotEqQueryBuilder(filter, filedNameSb, values, mustOrShould);
                break;
            case "in":
                queryBuilder = buildInQueryBuilder(filter, filedNameSb, values);
                break;
            case "not in":
                queryBuilder = buildNotInQueryBuilder(filter, filedNameSb, values);
                break;
            case ">":
            case "<":
            case ">=":
            case "<=":
                queryBuilder = buildRangeQueryBuilder(cp, filter, filedNameSb, values);
                break;
            case "is not null":
                queryBuilder = existsQuery(filter, filedNameSb, values);
                break;
            case "is null":
                queryBuilder = notExistsQuery(filter, filedNameSb, values);
                break;
            default:
                break;
        }
        // Unknown operators end here, as do =, like, ftlike and match when the keyword count is
        // not exactly one, because those builders then return null.
        if (null == queryBuilder) {
            throw new KDBizException("the operator (" + cp + ") does not support.");
        }

        return queryBuilder;
    }

    /**
     * Uses only the first keyword as the bound, so > with keywords [10, 20] gives range gt 10;
     * keywords must hold at least one value. A non-blank path wraps the range in a nested query on
     * that path, scored by the best inner match.
     */
    protected QueryBuilder buildRangeQueryBuilder(String cp, EsFilterField filter, StringBuilder filedNameSb, Object[] values) {
        QueryBuilder queryBuilder = null;
        switch (cp) {
            case ">":
                Object gtValue = values[0];
                queryBuilder = QueryBuilders.rangeQuery(filedNameSb.toString()).gt(gtValue).boost(filter.getBoost());
                break;
            case "<":
                Object ltValue = values[0];
                queryBuilder = QueryBuilders.rangeQuery(filedNameSb.toString()).lt(ltValue).boost(filter.getBoost());
                break;
            case ">=":
                Object gteValue = values[0];
                queryBuilder = QueryBuilders.rangeQuery(filedNameSb.toString()).gte(gteValue).boost(filter.getBoost());
                break;
            case "<=":
                Object lteValue = values[0];
                queryBuilder = QueryBuilders.rangeQuery(filedNameSb.toString()).lte(lteValue).boost(filter.getBoost());
                break;
            default:
                break;
        }
        if (StringUtils.isNotBlank(filter.getPath())) {
            queryBuilder = QueryBuilders.nestedQuery(filter.getPath(), queryBuilder, ScoreMode.Max);
        }
        return queryBuilder;
    }

    /**
     * Matches documents whose field equals any keyword exactly; as in the other leaf builders, a
     * non-blank path wraps it in a nested query.
     */
    protected QueryBuilder buildInQueryBuilder(EsFilterField filter, StringBuilder filedNameSb, Object[] values) {
        QueryBuilder queryBuilder = QueryBuilders.termsQuery(filedNameSb.toString(), values).boost(filter.getBoost());
        if (StringUtils.isNotBlank(filter.getPath()) && null != queryBuilder) {
            queryBuilder = QueryBuilders.nestedQuery(filter.getPath(), queryBuilder, ScoreMode.Max);
        }
        return queryBuilder;
    }

    protected QueryBuilder existsQuery(EsFilterField filter, StringBuilder filedNameSb, Object[] values) {
        QueryBuilder queryBuilder = QueryBuilders.existsQuery(filedNameSb.toString()).boost(filter.getBoost());
        if (StringUtils.isNotBlank(filter.getPath()) && null != queryBuilder) {
            queryBuilder = QueryBuilders.nestedQuery(filter.getPath(), queryBuilder, ScoreMode.Max);
        }
        return queryBuilder;
    }

    /**
     * is null is expressed as the negation of exists, so documents with no value for the field
     * match.
     */
    protected QueryBuilder notExistsQuery(EsFilterField filter, StringBuilder filedNameSb, Object[] values) {

        return QueryBuilders.boolQuery().mustNot(existsQuery(filter, filedNameSb, values));
    }

    /**
     * not in, != and not like wrap the positive builder in a bool mustNot, so with a path the
     * negation sits outside the nested query and excludes a document when any of its nested
     * objects matches.
     */
    protected QueryBuilder buildNotInQueryBuilder(EsFilterField filter, StringBuilder filedNameSb, Object[] values) {

        return QueryBuilders.boolQuery().mustNot(buildInQueryBuilder(filter, filedNameSb, values));
    }

    protected QueryBuilder buildNotEqQueryBuilder(EsFilterField filter, StringBuilder filedNameSb, Object[] values, String mustOrShould) {

        return QueryBuilders.boolQuery().mustNot(buildEqQueryBuilder(filter, filedNameSb, values, mustOrShould));
    }

    /**
     * Exact term match on the single keyword; zero or several keywords return null, which
     * buidQueryBuilderBase reports as unsupported.
     */
    protected QueryBuilder buildEqQueryBuilder(EsFilterField filter, StringBuilder filedNameSb, Object[] values, String mustOrShould) {
        QueryBuilder queryBuilder = null;
        if (values.length == 1) {
            queryBuilder = QueryBuilders.termQuery(filedNameSb.toString(), values[0]).boost(filter.getBoost());
        }
        if (StringUtils.isNotBlank(filter.getPath()) && null != queryBuilder) {
            queryBuilder = QueryBuilders.nestedQuery(filter.getPath(), queryBuilder, ScoreMode.Max);
        }
        return queryBuilder;
    }

    protected QueryBuilder buildNotLikeQueryBuilder(EsFilterField filter, StringBuilder filedNameSb, Object[] values, String mustOrShould) {

        return QueryBuilders.boolQuery().mustNot(buildLikeQueryBuilder(filter, filedNameSb, values, mustOrShould));
    }

    /**
     * Turns an SQL-style % pattern in the single keyword into a prefix, wildcard or query string
     * query; other keyword counts return null.
     */
    protected QueryBuilder buildLikeQueryBuilder(EsFilterField filter, StringBuilder filedNameSb, Object[] values, String mustOrShould) {
        QueryBuilder queryBuilder = null;
        if (values.length == 1) {
            String valueStr = String.valueOf(values[0]);
            String[] valueArr = valueStr.split("%");
            // split drops trailing empty strings: "abc%" or "abc%%" yields ["abc"] and a prefix
            // query on abc, while "a%c" yields ["a","c"] and "%abc" yields ["","abc"], both longer
            // than one.
            if (valueArr.length == 1 && valueStr.endsWith("%")) {
                queryBuilder = QueryBuilders.prefixQuery(filedNameSb.toString(), valueArr[0]).boost(filter.getBoost());
            }else if (valueArr.length > 1){
                queryBuilder = QueryBuilders.wildcardQuery(filedNameSb.toString(),valueStr.replace('%', '*')).boost(filter.getBoost());
            } else {
                // The value is escaped, so it is searched in this field, not parsed as query syntax. Example: name
                // "code" and value "a b" give "code:a\ b"; "%" alone gives "code:*".
                String  queryString = filedNameSb + ":" + QueryParser.escape(valueStr).replaceAll("\\s", "\\\\$0").replace('%', '*');
                queryBuilder = QueryBuilders.queryStringQuery(queryString).boost(filter.getBoost());
            }
        }
        if (StringUtils.isNotBlank(filter.getPath()) && null != queryBuilder) {
            queryBuilder = QueryBuilders.nestedQuery(filter.getPath(), queryBuilder, ScoreMode.Max);
        }
        return queryBuilder;
    }

    /**
     * Full-text match query on the single keyword, analysed as the field is; other keyword counts
     * return null and are reported as unsupported.
     */
    protected QueryBuilder buildMatchBuilder(EsFilterField filter, StringBuilder filedNameSb, Object[] values, String mustOrShould) {
        QueryBuilder queryBuilder = null;
        if (values.length == 1) {
            queryBuilder = QueryBuilders.matchQuery(filedNameSb.toString(), values[0]).boost(filter.getBoost());
        }

        if (StringUtils.isNotBlank(filter.getPath()) && null != queryBuilder) {
            queryBuilder = QueryBuilders.nestedQuery(filter.getPath(), queryBuilder, ScoreMode.Max);
        }

        return queryBuilder;
    }

    /**
     * Case-sensitive: "and" gives must, "or" gives should, and anything else, including "AND" or
     * null, throws a KDException with BizEsErrorCode.esException.
     */
    protected String getMustOrShould(String rw) {
        // and / or

        String filterRw = "";
        if (ANDSTR.equals(rw)) {
            filterRw = "must";
        } else if (ORSTR.equals(rw)) {
            filterRw = "should";
        } else {
            throw new KDException(BizEsErrorCode.esException, new Object[]{"the relation (" + rw + ") does not support."});
        }

        return filterRw;
    }

    /**
     * Counts successes as batchSize minus failures, e.g. batchSize 10 with 2 failures starts "es
     * bulk opt error,success:8,failure:2,details:", then adds one line per failed item with its id
     * and failure message.
     */
    protected String buildBulkFailureMessage(int batchSize, List<BulkItemResponse> failureRespList) {
        StringBuilder failureMsg = new StringBuilder();
        int failureSize = failureRespList.size();
        failureMsg.append("es bulk opt error,success:");
        failureMsg.append(batchSize - failureSize);
        failureMsg.append(",failure:");
        failureMsg.append(failureSize);
        failureMsg.append(",details:");
        // flag counts down from 1000 and a line is added while it is non-negative, so at most 1001
        // items are listed, though the counts above include every failure.
        int flag = 1000;
        for (BulkItemResponse response : failureRespList) {
            if (flag >= 0) {
                failureMsg.append('\n').append("id [").append(response.getId()).append("], message [")
                        .append(response.getFailureMessage())
                        .append(']');
            }
            flag--;
        }
        return failureMsg.toString();
    }
}
