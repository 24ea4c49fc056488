/*
 * Queries the pur_bizperson table for purchasing-agent records, either by the current request user
 * or by record id. getBizPartners and getBizPerson both filter on the user id taken from
 * RequestContext. getBizPartners returns the selected basedata ids, but only from records with
 * status "C". getBizPerson returns only the primary key of a matching record. The getPerson
 * overloads look records up by one id or a set of ids and return the id, the user id and the user
 * name, aliased as userId and username.
 */
package kd.scm.common.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.ORMUtil;
import kd.sdk.annotation.SdkDeprecated;

/*
 * 采购专员的工具类
 */
@SdkDeprecated()
public final class PurBizPersonUtil {
    // ********************************************************************************************************************************************************************
    // 查询：采购专员
    // ********************************************************************************************************************************************************************

    /**
     * 据：采购专员表(QueryServiceHelper.query)<br/>
     * 条件：服用户当前
     *
     * @param selects 属性名
     * @return 采购专员ID
     */
    public static final DynamicObjectCollection getBizPartners(String[] selects) {
        StringBuilder selectFields = new StringBuilder();
        for (String select : selects) {
            // For the select "org" this appends "org.fbasedataid.id org,", so each id comes back
            // under the plain field name; the trailing comma is removed below.
            selectFields.append(select).append(".fbasedataid.id").append(' ').append(select).append(',');
        }
        DynamicObjectCollection bizperson = null;
        // An empty selects array builds no field list, so no query runs and the method returns
        // null rather than an empty collection.
        if (selectFields.length() > 0) {
            selectFields.delete(selectFields.length() - 1, selectFields.length());
            bizperson = QueryServiceHelper.query("pur_bizperson",
                    selectFields.toString(),
                    new QFilter[] { new QFilter("user", "=", Long.parseLong(RequestContext.get().getUserId()))
                    .and(new QFilter("status", "=", "C")) });
        }
        return bizperson;
    }

    /**
     * 据：采购专员(QueryServiceHelper.query)<br/>
     * 条件：服用户当前
     *
     * @return 采购专员ID
     */
    public static long getBizPerson() {
        Map<String, Object> map = new HashMap<>(2);
        map.put("user", Long.valueOf(RequestContext.get().getUserId()));
        String selectFields = "id,user.id";
        DynamicObject bizPerson = ORMUtil.queryOneByPro("pur_bizperson", selectFields,
                map);
        // Returns 0 when the user has no record. The cast expects the primary key to be a Long.
        return null == bizPerson ? 0 : (long) bizPerson.getPkValue();
    }

    /**
     * 获取人员信息
     *
     * @param personID 采购员pkid
     * @return -
     */
    public static DynamicObject getPerson(Object personID) {
        String selectFields = "id,user.id userId,user.name username";
        // String.valueOf followed by Long.parseLong accepts a Long, an Integer or a numeric
        // string; null or non-numeric input throws NumberFormatException.
        return QueryServiceHelper.queryOne("pur_bizperson", selectFields,
                new QFilter[] { new QFilter("id", "=", Long.parseLong(String.valueOf(personID))) });
    }

    /**
     * 获取人员信息
     * 
     * @param personPks
     * @return
     */
    public static DynamicObjectCollection getPerson(Set<Object> personPks) {
        String selectFields = "id,user.id userId,user.name username";
        // The ids are matched with an "in" filter, so ids that have no record are simply absent
        // from the result.
        return QueryServiceHelper.query("pur_bizperson", selectFields,
                new QFilter[] {new QFilter("id", "in", personPks) });
    }

}
