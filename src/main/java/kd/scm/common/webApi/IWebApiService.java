/*
 * Implemented by registered service classes, which ApiServiceFactory creates through a no-argument
 * constructor.
 */
package kd.scm.common.webApi;

import java.util.Map;

import kd.bos.entity.api.ApiResult;

/**
 * 自定义WebAPI服务；实现类还可提供其他 public ApiResult xxx(Map) 方法，按 methodname 调用
 */
public interface IWebApiService {

    ApiResult service(Map<String, Object> params);
}
