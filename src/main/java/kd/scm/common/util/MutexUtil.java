/*
 * Wraps the platform data mutex to lock and unlock business records per entity and operation.
 * Every lock uses the group "op_" followed by the operation key, so a release has to name the same
 * entity and operation key as its request. The batch methods build one requirement map per record
 * id through getMutexRequires and hand the whole list to the mutex in a single call. The
 * single-record methods call the mutex directly, and each call creates its own DataMutex.
 */
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.mutex.DataMutex;
import kd.bos.mutex.impl.MutexFactory;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 互斥锁操作相关
 */
@SdkDeprecated
public class MutexUtil {
    /**
     * 互斥锁配置项-数据编码
     */
    public static final String  MUTEX_DATAOBJID = "dataObjId";
    /**
     * 互斥锁配置项-数据分组
     */
    public static final String  MUTEX_GROUPID = "groupId";
    /**
     * 互斥锁配置项-业务实体名称
     */
    public static final String  MUTEX_ENTITYKEY = "entityKey";
    /**
     * 互斥锁配置项-操作名称
     */
    public static final String  MUTEX_OPERATIONKEY = "operationKey";


    /**
     * 批量设置互斥
     * @param dataPkIds  业务实体数据Id列表
     * @param entityKey 申请锁的实体
     * @param opKey 申请锁的操作
     * @return 互斥处理结果
     */
    public static Map<String, Boolean> batchRequest(Set<String> dataPkIds,String entityKey,String opKey) {
       // 获取互斥详情信息
       String group = "op_" + opKey;
       // Each id in the set becomes one strict requirement map. The returned map comes straight
       // from the mutex batch call.
       List<Map<String, Object>> mutexRequireList = MutexUtil.getMutexRequires(dataPkIds, entityKey,opKey);
        //批量请求互斥锁，返回请求结果
       DataMutex dataMutex = MutexFactory.createDataMutex();
        return dataMutex.batchrequire(mutexRequireList);
    }

   /**
    * 批量解除互斥
    * @param dataPkIds  业务实体数据Id列表
    * @param entityKey 申请锁的实体
    * @param opKey 申请锁的操作
    * @return 互斥处理结果
    */
   public static Map<String, Boolean> batchRelease(Set<String> dataPkIds,String entityKey,String opKey) {
       // 获取互斥详情信息
       String group = "op_" + opKey;
       List<Map<String, Object>> mutexRequireList = MutexUtil.getMutexRequires(dataPkIds,entityKey,opKey);
       //批量释放锁
       DataMutex dataMutex = MutexFactory.createDataMutex();
       // Release uses requirement maps built the same way as in batchRequest, so the same ids,
       // entity and operation must be given.
       return dataMutex.batchRelease(mutexRequireList);
   }

   /**
    * 请求单个互斥锁
    */
   public static boolean request(String id,String entityKey,String opKey) {
      DataMutex dataMutex = MutexFactory.createDataMutex();
      String group = "op_" + opKey;

      // The group is derived as in the batch methods; for example, opKey "submit" gives
      // "op_submit".
      return dataMutex.require(id, group, entityKey,opKey,true);
   }

   /**
    * 释放单个互斥锁
    * @param operationKey 操作
    */
   public static boolean release(String id,String entityKey,String operationKey) {
      DataMutex dataMutex = MutexFactory.createDataMutex();
      // Release is keyed by id, entity and operation key, with no group passed.
      return dataMutex.release(id, entityKey,operationKey);
   }

   /**
    * 获取锁状态
    */
   public static Map<String,String> getLockInfo(String id,String entityKey,String opKey) {
      DataMutex dataMutex = MutexFactory.createDataMutex();
      String group = "op_" + opKey;
      // Lock info is looked up by id, group and entity, so the operation key matters here only
      // through the group name.
      return dataMutex.getLockInfo(id, group, entityKey);
   }


    /**
    * @param opKey  互斥操作参数
    */
   private static List<Map<String, Object>> getMutexRequires(Set<String> dataObjIds,String entityKey,String opKey) {
      List<Map<String, Object>> mutexRequires = new ArrayList<>(16);
      String groupId = "op_" + opKey;
      // Example: ids "1001" and "1002" with opKey "audit" give two maps, each holding its id,
      // groupId "op_audit", the entity key, "audit" and isStrict true. The set's iteration order
      // decides the order of the list.
      for (Object billno : dataObjIds) {
         Map<String, Object> mutexRequire = new HashMap<>(16);
         mutexRequire.put(MUTEX_DATAOBJID, billno);
         mutexRequire.put(MUTEX_GROUPID, groupId);
         mutexRequire.put(MUTEX_ENTITYKEY,entityKey);
         mutexRequire.put(MUTEX_OPERATIONKEY,opKey);
         mutexRequire.put("isStrict", true);
         mutexRequires.add(mutexRequire);
      }
      return mutexRequires;
   }
}
