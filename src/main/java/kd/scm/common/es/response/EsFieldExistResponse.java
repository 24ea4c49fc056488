package kd.scm.common.es.response;

/**
 * ES检查字段是否存在response类
 *
 */
public class EsFieldExistResponse  {
}
