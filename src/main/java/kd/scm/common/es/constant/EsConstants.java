/*
 * Holds shared constants for the Elasticsearch layer: default index settings and analyzer choices,
 * the dotted setting keys they belong under, configuration property names, server-entry keys and
 * URL parameter names. The analyzer strings fit together: the company analyzer's filter value
 * company_stopwords is the filter whose type and stopwords keys sit under
 * analysis.filter.company_stopwords. Index settings such as number_of_shards take the DEFAULT_*
 * numbers, for instance 5 shards and 2 replicas.
 */
package kd.scm.common.es.constant;

/**
 * Members without modifiers are still public static final because they sit in an interface,
 * exactly like the ones that spell the modifiers out.
 */
public interface EsConstants {

	/**
	 * This limit is stored as text rather than as an int, so any caller needing a number must
	 * parse it.
	 */
	public final static String DEFULT_MAX_MATCH_SIZE = "1000";
	public final static int BATCH_SIZE = 5000;

	public final static int MAX_LIKESTR_LEN = 50;

	/**
	 * TABLE_DATA_FIELDS and TABLE_DATA_FIELDS_TYPE are parallel comma-separated lists, so
	 * entityname maps to string and pkid maps to string by position. Adding a field means
	 * appending to both lists at the same position.
	 */
	public final static String TABLE_DATA = "_doc";
	public final static String TABLE_DATA_FIELDS = "entityname,pkid";
	public final static String TABLE_DATA_FIELDS_TYPE = "string,string";
	public final static String ENTITY_NAME_FIELD = "entityname";
	public final static String ENTITY_PKID_FIELD = "pkid";
	public final static String PINYIN_FIELD_SUFFIX = "py";

	/**
	 * This is the same text as the "_id" key that SaveRequest and UpdateRequest read and remove
	 * from each document map. Those classes use the literal, so a change here does not reach them.
	 */
	public final static String ESID_FIELD = "_id";

	public final static int ES_MAX_QUERY_SIZE = 10000;

	/********* ES Index config Start *********/
	/**
	 * 默认索引索引字段.
	 */
	int DEFAULT_TOTAL_FIELDS = 8000;
	/**
	 * 默认索引刷新时间.
	 */
	int DEFAULT_REFRESH_INTERVAL = 60;
	/**
	 * 默认索引分片数.
	 */
	int DEFAULT_SHARDS_NUMBER = 5;
	/**
	 * 默认索引副本数.
	 */
	int DEFAULT_REPLICAS_NUMBER = 2;
	/**
	 * 默认索引最大结果集.
	 */
	int DEFAULT_MAX_RESULT = 1000000;

	/**
	 * 默认停用词过滤类型.
	 */
	String DEFAULT_STOPWORDS_TYPE = "stop";

	/**
	 * 默认停用词.
	 */
	String DEFAULT_STOPWORDS_STOPWORDS = "(";

	/**
	 * 反向索引默认的索引分析类型.
	 */
	String DEFAULT_REVERSE_ANALYZER_TYPE = "custom";

	/**
	 * 反向索引默认的索引分词器.
	 */
	String DEFAULT_REVERSE_ANALYZER_TOKENIZER = "keyword";

	/**
	 * 反向索引默认的索引分词过滤器.
	 */
	String DEFAULT_REVERSE_ANALYZER_FILTER = "lowercase";

	/**
	 * 切词索引默认的索引分析类型.
	 */
	String DEFAULT_COMPANY_ANALYZER_TYPE = "custom";

	/**
	 * 切词索引默认的索引分词器.
	 */
	String DEFAULT_COMPANY_ANALYZER_TOKENIZER = "ik_smart";

	/**
	 * 切词索引默认的索引分词过滤器.
	 */
	String DEFAULT_COMPANY_ANALYZER_FILTER = "company_stopwords";

	/**
	 * ES配置项 最大结果集
	 */
	String MAX_MATCH_SIZE_STR = "es.maxmatchsize";
	/**
	 * ES配置项 导出service log到日志文件
	 */
	String ES_OPT_LOG_OUT = "es.withoptlogout";
	/**
	 * ES配置项 ES服务器列表
	 */
	String ES_SERVER_LIST = "es.serverlist";
	/**
	 * ES配置项 存储方式
	 */
	String ES_STORAGE_TYPE = "es.storagetype";

	/**
	 * 服务器配置前辍
	 */
	String SERVER_PREFIX = "elasticsearch.server";
	/**
	 * 服务器ip
	 */
	String SERVER_IP = "ip";
	/**
	 * 服务器tcp端口
	 */
	String SERVER_PORT = "port";
	/**
	 * 服务器http端口
	 */
	String SERVER_HTTP_PORT = "httpport";
	/**
	 * 服务器索引名
	 */
	String SERVER_INDEX = "index";
	/**
	 * 服务器是否启动
	 */
	String SERVER_ENABLE = "enable";

	/**
	 * ES服务器 集群名
	 */
	String SERVER_CLUSTERNAME = "clustername";
	/**
	 * ES服务器集 索引字段.
	 */
	String SERVER_TOTAL_FIELDS = "index.mapping.total_fields.limit";
	/**
	 * ES服务器集 索引刷新时间.
	 */
	String SERVER_REFRESH_INTERVAL = "index.refresh_interval";
	/**
	 * ES服务器集 索引最大结果集.
	 */
	String SERVER_MAX_RESULT = "index.max_result_window";
	/**
	 * ES服务器集 索引分片数.
	 */
	String SERVER_SHARDS_NUMBER = "number_of_shards";
	/**
	 * ES服务器集 索引副本数.
	 */
	String SERVER_REPLICAS_NUMBER = "number_of_replicas";
	/**
	 * ES服务器集 索引配置过滤类型.
	 */
	String SERVER_STOPWORDS_TYPE = "analysis.filter.company_stopwords.type";
	/**
	 * ES服务器集 索引配置停用词.
	 */
	String SERVER_STOPWORDS_STOPWORDS = "analysis.filter.company_stopwords.stopwords";
	/**
	 * ES服务器集 索引配置反向索引类型.
	 */
	String SERVER_REVERSE_ANALYZER_TYPE = "analysis.analyzer.reverse_analyzer.type";
	/**
	 * ES服务器集 索引配置反向索引分词器.
	 */
	String SERVER_REVERSE_ANALYZER_TOKENIZER = "analysis.analyzer.reverse_analyzer.tokenizer";
	/**
	 * ES服务器集 索引配置反向索引过滤器.
	 */
	String SERVER_REVERSE_ANALYZER_FILTER = "analysis.analyzer.reverse_analyzer.filter";
	/**
	 * ES服务器集 索引配置公司分析类型.
	 */
	String SERVER_COMPANY_ANALYZER_TYPE = "analysis.analyzer.company_analyzer.type";
	/**
	 * ES服务器集 索引配置公司分词器.
	 */
	String SERVER_COMPANY_ANALYZER_TOKENIZER = "analysis.analyzer.company_analyzer.tokenizer";
	/**
	 * ES服务器集 索引配置公司过滤器.
	 */
	String SERVER_COMPANY_ANALYZER_FILTER = "analysis.analyzer.company_analyzer.filter";

	/**
	 * 服务器配置用户名（用于服务器用户名密码验证）
	 */
	String SERVER_USERNAME = "username";
	/**
	 * 服务器配置密码（用于服务器用户名密码验证）
	 */
	String SERVER_PW = "password";

	/**
	 * tanet 数据库 对应的租户id 键值
	 */
	String ACCOUNT_ID = "accountId";
	/**
	 * 租户加密key 键值
	 */
	String TENNAT_STRING = "tennatString";

	/**
	 * 数据保存到ES中,重试次数
	 */
	final static String RETRY_SIZE_KEY = "elasticsearch.retry";

	/**
	 * Elasticsearch reports this error type when an index with the requested name already exists.
	 */
	String INDEX_ALREADY_EXISTS = "resource_already_exists_exception";

	/****** ES请求参数Key **********/
	String TIMEOUT = "timeout";
	/**
	 * These are Elasticsearch query-string parameter names. Values put under these keys in an
	 * ESRequest params map become URL parameters through toESRestRequest.
	 */
	String MASTER_TIMEOUT = "master_timeout";
	String IGNORE_UNAVAILABLE = "ignore_unavailable";
	String EXPAND_WILDCARDS = "expand_wildcards";
	String ALLOW_NO_INDICES = "allow_no_indices";
	String IGNORE_THROTTLED = "ignore_throttled";
	String INCLUDE_TYPE_NAME = "include_type_name";
}
