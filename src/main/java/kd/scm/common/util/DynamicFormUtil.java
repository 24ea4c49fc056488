/*
 * Copies field values from a group of entity objects into a TableValueSetter, one row per object,
 * and reads the selected rows of an entry grid. Each batchBindData overload reads the property
 * list once from the entity type. For every object it writes each non-null property whose
 * lower-cased name plus suffix appears in propertiesEntity, using that combined name as the field
 * key. The three overloads differ only in where the rows and the type come from.
 */
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 单据批量绑定动态数据组件
 * 
 */
@SdkDeprecated
public final class DynamicFormUtil {
    /**
     * moveEntrys值设置
     *
     * @param dynamicObjectList 行数据
     */
    public static TableValueSetter batchBindData(List<DynamicObject> dynamicObjectList, List<String> propertiesEntity, String suffix) {
        // The property list comes from the first element, so the list must be non-empty and every
        // element is read through that one type. rowCount rises for every object even when nothing
        // is written, which keeps row indices aligned with list positions. For example, property
        // Price with suffix _e is written only if propertiesEntity contains price_e, matched
        // case-sensitively.
        int rowCount = 0;
        TableValueSetter vs = new TableValueSetter();
        DataEntityPropertyCollection properties = dynamicObjectList.get(0).getDataEntityType().getProperties();
        for (DynamicObject bill : dynamicObjectList) {
            //每个单据存储一行数据
            for (IDataEntityProperty property : properties) {
                String proName = property.getName().toLowerCase();
                Object value = property.getValue(bill);
                if (propertiesEntity.contains(proName + suffix) && value != null) {
                    vs.set("".concat(proName).concat(suffix), value, rowCount);
                }
            }
            rowCount++;
        }
        return vs;
    }

    /**
     * moveEntrys值设置
     *
     * @param dynamicObjects 行数据
     */
    public static TableValueSetter batchBindData(DynamicObject[] dynamicObjects, List<String> propertiesEntity, String suffix) {
        // Array form of the same mapping; an empty array fails at index 0.
        int rowCount = 0;
        TableValueSetter vs = new TableValueSetter();
        DataEntityPropertyCollection properties = dynamicObjects[0].getDataEntityType().getProperties();
        for (DynamicObject bill : dynamicObjects) {
            //每个单据存储一行数据
            for (IDataEntityProperty property : properties) {
                String proName = property.getName().toLowerCase();
                Object value = property.getValue(bill);
                if (propertiesEntity.contains(proName + suffix) && value != null) {
                    vs.set("".concat(proName).concat(suffix), value, rowCount);
                }
            }
            rowCount++;
        }
        return vs;
    }

    /**
     * mainentry值设置
     *
     * @param dynamicObjectCollection 明细可选单表头entity sup&xx&entity
     *                                fbasedataid id
     */
    public static TableValueSetter batchBindData(DynamicObjectCollection dynamicObjectCollection, List<String> propertiesEntity, String suffix) {
        int rowCount = 0;
        TableValueSetter vs = new TableValueSetter();
        // Here the type comes from the collection itself, so an empty collection yields an empty
        // TableValueSetter instead of failing.
        DataEntityPropertyCollection properties = dynamicObjectCollection.getDynamicObjectType().getProperties();
        for (DynamicObject bill : dynamicObjectCollection) {
            //每个单据存储一行数据
            for (IDataEntityProperty property : properties) {
                String proName = property.getName().toLowerCase();
                Object value = property.getValue(bill);
                if (propertiesEntity.contains(proName + suffix) && value != null) {
                    vs.set("".concat(proName).concat(suffix), value, rowCount);
                }
            }
            rowCount++;
        }
        return vs;
    }

    public static List<DynamicObject> getSelectedData(IFormView view, IDataModel model, String entryKey) {
        EntryGrid grid = view.getControl(entryKey);
        // 获取选中行
        int[] selectRows = grid.getSelectRows();
        DynamicObjectCollection col = model.getEntryEntity(entryKey);
        // 没有选中行，或者获取数据为空，则返回空列表
        if (selectRows == null || selectRows.length == 0 || col.size() == 0) {
            return new ArrayList<>();
        }
        List<DynamicObject> selectDynaObj = new ArrayList<>(selectRows.length);
        // 从行集合获取选中行数据
        for (int i = 0; i < selectRows.length; i++) {
            selectDynaObj.add(col.get(selectRows[i]));
        }
        return selectDynaObj;
    }
}
