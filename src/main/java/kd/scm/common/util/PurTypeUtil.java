/*
 * Looks up purchase-type records in pbd_mallextdata, meaning rows whose datatype equals
 * DataTypeEnum.PURTYPE, and returns their ids. The records are matched either by target system
 * type or by check type. The check-type lookup first calls checkPurTypeCheckType, which fails with
 * a KDBizException when any purchase type has no check type set. So getPurTypeByCheckType returns
 * ids only while every purchase type has a check type.
 */
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.enums.DataTypeEnum;

/**
 * 采购类型
 */
public class PurTypeUtil {

    /**
     * 通过查找目标系统的采购类型
     * @param destType
     * @return
     */
    public static List<Object> getPurTypeByDestType(String destType){
        QFilter filter = new QFilter("datatype", "=", DataTypeEnum.PURTYPE.getValue());
        filter.and(new QFilter("desttype", "=", destType));

        String selectFields = "id,datatype,number,desttype";
        DynamicObjectCollection datas = QueryServiceHelper.query("pbd_mallextdata", selectFields, new QFilter[]{ filter });
        // Ids are collected in the order the query returns the rows; no match gives an empty list.
        List<Object> purTypeIdList =new ArrayList<>(datas.size());
        for(DynamicObject purType:datas){
            purTypeIdList.add(purType.get("id"));
        }
        return purTypeIdList;
    }

    /**
     * 通过查找对账类型
     * @param checkType
     * @return
     */
    public static List<Object> getPurTypeByCheckType(String checkType){
        // The check runs before the lookup, so one purchase type without a check type blocks
        // lookups for every check type.
        if(!checkPurTypeCheckType()){
            throw new KDBizException(ResManager.loadKDString("“采购类型”未维护对账类型，请联系管理员维护。（路径：供应商协同云>基础资料>基础数据>协同辅助资料）",
                    "PurTypeUtil_1", "scm-common", new Object[0]));
        }
        QFilter filter = new QFilter("datatype", "=", DataTypeEnum.PURTYPE.getValue());
        filter.and(new QFilter("checktype", "=", checkType));

        String selectFields = "id,datatype,number,checktype";
        // loadFromCache returns a map keyed by primary key, so only the keys are needed to collect
        // the ids.
        Map<Object, DynamicObject> datas = BusinessDataServiceHelper.loadFromCache("pbd_mallextdata", selectFields, new QFilter[]{ filter });
        List<Object> purTypeIdList =new ArrayList<>(datas.size());
        for(Object purType:datas.keySet()){
            purTypeIdList.add(purType);
        }
        return purTypeIdList;
    }

    /**
     * 检查采购类型是否设置对账类型（无论何种款型都需进行维护）
     * @return
     */
    public static boolean checkPurTypeCheckType(){
        boolean isOk = true;
        QFilter filter = new QFilter("datatype", "=", DataTypeEnum.PURTYPE.getValue());
        // The or() applies to the inner filter before it is passed to and(), giving datatype =
        // PURTYPE AND (checktype is null OR checktype = " "); a single space counts as unset.
        filter.and(new QFilter("checktype", "is null", " ").or(new QFilter("checktype", "=", " ")));

        String selectFields = "id,datatype,number,checktype";
        Map<Object, DynamicObject> datas = BusinessDataServiceHelper.loadFromCache("pbd_mallextdata", selectFields, new QFilter[]{ filter });
        // Any matching row means at least one purchase type has no check type, so the result
        // becomes false.
        if(!CollectionUtils.isEmpty(datas)) {
            isOk = false;
        }
        return isOk;
    }

}
