package kd.scm.common.helper.scdatahandle.entity;

/**
 * 协同数据一致性队列常量类
 */
public final class ScDataHandleConstant {

    /**可选字段**/
    /**操作描述**/
    public final static String SC_OP_DESC = "opdesc";
    /** 创建人名称**/
    public final static String SC_USER_NAME = "username";
    /** 创建人**/
    public final static String SC_CREATOR = "creator";
    /** 处理状态**/
    public final static String SC_STATE = "state";
    /** 失败重试次数**/
    public final static String SC_RETRY = "retry";
    /** 日志类型**/
    public final static String SC_LOG_TYPE = "logtype";
    /**监控应用id**/
    public static final String SC_LOG_APP_ID = "logappid";
    /**请求跟踪id**/
    public static final String SC_TRACE_ID = "traceid";
    /**单据实体描述**/
    public final static String SC_ENTITY_DESC = "entitydesc";
    /**操作描述**/
    public final static String SC_OPERATE_DESC = "operatedesc";
    /**自定义参数-配置**/
    public final static String SC_CONFIG = "config";
    /**业务结果**/
    public final static String SC_RESULT = "result";
    /**自定义参数-参数**/
    public final static String SC_PARAMS = "params";
    /**自定义参数-配置异形字段**/
    public final static String SC_CONFIG_TAG = "config_tag";
    /**业务结果异形字段**/
    public final static String SC_RESULT_TAG = "result_tag";
    /**自定义参数-参数异形字段**/
    public final static String SC_PARAMS_TAG = "params_tag";

    /**实体编码**/
    /**供应商统一数据库一致性处理实体**/
    public final static String SC_CONSISTENCY_DATA_HANDLE = "scconsistencydatahandle";
    /**处理元应用缓存**/
    public final static String SC_HANDLE_META_APP_CACHE = "schandlemetaappcache";
    /**业务数据通道元数据**/
    public final static String SC_DATA_CHANNEL_META = "scdatachannelmeta";
    /**通道服务分类元数据**/
    public final static String SC_DATA_HANDLE_CHANNEL_SERVICE_TYPES = "scdatahandlechannelservicetypes";
    /** 通道运行线程监控实体**/
    public static final String SC_DATA_RUNNING_THREAD_COUNT = "scdatarunningthreadcount";

    /** 数据提取方案-合作企业**/
    public static final String DEFINESCENE = "definescene";
    /** 协同数据处理元数据实体**/
    public static final String SC_DATA_HANDLE = "scdatahandle";



}
