/*
 * Builds an equality filter from up to four field/value pairs and fetches one record of
 * metadataName with it, choosing how to fetch by dataSetType. The first pair always starts the
 * filter. The other pairs are joined with OR when and_or is "or" in any letter case, and with AND
 * otherwise. A later pair is skipped when its name or value is null. The method returns one
 * DynamicObject, or null when nothing is found or no field name was given.
 */
package kd.scm.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 查询单据记录方法
 */
@SdkDeprecated()
public class QueryRecordUtil {

    public static DynamicObject queryRecordSet(String metadataName,
                                               String selectFields,
                                               String fieldName1,
                                               Object fieldValue1,
                                               String fieldName2,
                                               Object fieldValue2,
                                               String fieldName3,
                                               Object fieldValue3,
                                               String fieldName4,
                                               Object fieldValue4,
                                               String and_or, String dataSetType, String orderBy) {

        // With all four field names null no query runs and the method returns null.
        if (fieldName1 == null && fieldName2 == null && fieldName3 == null && fieldName4 == null) {

            return null;
        }

        if (dataSetType == null) {
            // A null dataSetType falls back to "queryOne", which also keeps the string switch
            // below from getting null.
            dataSetType = "queryOne";
        }

        QFilter filter = new QFilter(fieldName1, "=", fieldValue1);

        // For example, with and_or "OR" and the pairs (a,1), (b,null), (c,3), the filter is a = 1
        // OR c = 3.
        if (and_or != null && and_or.equalsIgnoreCase("or")) {
            if (fieldName2 != null && fieldValue2 != null) {
                filter.or(new QFilter(fieldName2, "=", fieldValue2));
            }
            if (fieldName3 != null && fieldValue3 != null) {
                filter.or(new QFilter(fieldName3, "=", fieldValue3));
            }
            if (fieldName4 != null && fieldValue4 != null) {
                filter.or(new QFilter(fieldName4, "=", fieldValue4));
            }

        } else {
            if (fieldName2 != null && fieldValue2 != null) {
                filter.and(new QFilter(fieldName2, "=", fieldValue2));
            }
            if (fieldName3 != null && fieldValue3 != null) {
                filter.and(new QFilter(fieldName3, "=", fieldValue3));
            }
            if (fieldName4 != null && fieldValue4 != null) {
                filter.and(new QFilter(fieldName4, "=", fieldValue4));
            }
        }


        QFilter[] filters = new QFilter[]{filter};

        DynamicObject resultObj = null;
        switch (dataSetType) {
            // 加载单据
            case "loadBill":
                // "loadBill" ignores the filter and selectFields and loads the whole record whose
                // primary key is fieldValue1.
                resultObj = BusinessDataServiceHelper.loadSingle(fieldValue1, metadataName);
                break;
            // 加载唯一记录
            case "loadOne":
                // "loadOne" loads one entity through BusinessDataServiceHelper with only
                // selectFields, using the built filter.
                resultObj = BusinessDataServiceHelper.loadSingle(metadataName, selectFields, filters);
                break;
            // 查询多条记录,但只取第一条
            case "queryOneOrder":
                // "queryOneOrder" sorts the matching rows by orderBy and keeps the first, leaving
                // null when no row matches.
                DynamicObjectCollection objs = QueryServiceHelper.query(metadataName, selectFields, filters, orderBy);
                if (objs != null && objs.size() > 0) {
                    resultObj = objs.get(0);
                }
                break;
            //查询唯一记录
            case "queryOne":
            // Any unrecognized dataSetType is handled the same way as "queryOne".
            default:
                resultObj = QueryServiceHelper.queryOne(metadataName, selectFields, filters);
                break;
        }


        // 将查询单条记录信息返回
        return resultObj;
    }
}
