package kd.scm.common.cloudkingdee;

/**
 * 大数据云平台接口服务：工商信息查询见 {@link CloudDataUtils}，日志记在本类名下
 */
public class CloudKingdeeApiService {
}
