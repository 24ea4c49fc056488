package kd.scm.common.es.response;

/**
 * 接收ESResponse返回值的参数基类
 *
 */
public abstract class ESResponseData {
}
