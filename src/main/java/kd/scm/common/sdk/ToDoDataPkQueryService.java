package kd.scm.common.sdk;

import java.util.Collections;
import java.util.Set;

import kd.sdk.annotation.SdkPublic;

/**
 * Description: 待办增强服务
 */
@SdkPublic
public interface ToDoDataPkQueryService {

    /**
     * 根据实体编码查询主键
     *
     * @param entityNumber 实体编码
     * @return Set<Long> 主键
     */
    Set<Long> queryDataPkIds(String entityNumber);

    /**
     * 根据服务方法查询主键
     *
     * @param serviceMethod 服务方法
     * @return Set<Long> 主键
     */
    default Set<Long> queryDataPkIdsByServiceMethod(String serviceMethod) {
        // Implementations that do not override this yield no keys.
        return Collections.emptySet();
    };
}
