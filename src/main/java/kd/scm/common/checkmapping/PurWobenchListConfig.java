/*
 * Turns one workbench list configuration record into lookup maps keyed by tab. The constructor
 * reads the referenced workbench bill's number, then walks each "entryentity" row. For each row's
 * tab it records the target bill number, the filter rule JSON, the column visibility flags from
 * "subentryentity" and the button visibility flags from "opsubentryentity". The maps are built in
 * locals and assigned through the setters only after every row has been read.
 */
package kd.scm.common.checkmapping;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 工作台列表配置
 *
 */
public class PurWobenchListConfig {

    /**
     * Number of the referenced workbench bill. It stays null when the record has no such
     * reference.
     */
    private String wobenchbillKey = null;

    /**
     * Tab key mapped to the row's "billfilterjson_tag" text.
     */
    private Map<String, String> conditionRuleMap = null;

    /**
     * Tab key mapped to the target bill number. updateTabCount uses it to pick the list to count.
     */
    private Map<String, String> entryEntityMap = null;

    /**
     * Tab key mapped to a map from column key (targetobjcol) to its "isshow" flag.
     */
    private Map<String, Map<String, Boolean>> fieldVisiableMap = null;

    /**
     * Tab key mapped to a map from button key (optargetobjcol) to its "opisshow" flag.
     */
    private Map<String, Map<String, Boolean>> opVisiableMap = null;

    public PurWobenchListConfig(DynamicObject dy) {
        Map<String, String> curConditionRuleMap = new HashMap<>(8);
        Map<String, String> curEntryEntityMap = new HashMap<>(8);
        Map<String, Map<String, Boolean>> curFieldVisiableMap = new HashMap<>(8);
        Map<String, Map<String, Boolean>> curFpVisiableMap = new HashMap<>(8);

        // 工作台标识
        DynamicObject wobenchbill = dy.getDynamicObject("wobenchbill");
        if (wobenchbill != null) {
            String wobenchbillKey = wobenchbill.getString("number");
            this.setWobenchbillKey(wobenchbillKey);
        }
        DynamicObjectCollection entryentitys = dy.getDynamicObjectCollection("entryentity");
        // Rows are keyed only by tab, so if two rows share a tab, the later row's values replace
        // the earlier ones in every map.
        for (DynamicObject entry : entryentitys) {
            // tab页签
            String tab = entry.getString("tab");
            // 对应的列表标识
            DynamicObject targetbill = entry.getDynamicObject("targetbill");
            // A row without a target bill leaves its tab out of entryEntityMap, while the other
            // three maps still get an entry for it.
            if (targetbill != null) {
                String wobenchbillKey = targetbill.getString("number");
                curEntryEntityMap.put(tab, wobenchbillKey);
            }
            // 条件规则
            String billfilterjson = entry.getString("billfilterjson_tag");
            // The filter text is stored even when it is null or empty.
            curConditionRuleMap.put(tab, billfilterjson);
            // 字段显隐性
            DynamicObjectCollection fieldEntryEntitys = entry.getDynamicObjectCollection("subentryentity");
            Map<String, Boolean> fieldMap = new HashMap<>(8);
            for (DynamicObject fieldEntry : fieldEntryEntitys) {
                String targetobjcol = fieldEntry.getString("targetobjcol");
                Boolean isshow = fieldEntry.getBoolean("isshow");
                // When two sub-rows name the same column, the later row's flag wins.
                fieldMap.put(targetobjcol, isshow);
            }
            // Every tab gets a visibility map, which may be empty when the row has no sub-rows.
            curFieldVisiableMap.put(tab, fieldMap);
            // 按钮显隐性
            DynamicObjectCollection opEntryEntitys = entry.getDynamicObjectCollection("opsubentryentity");
            Map<String, Boolean> opMap = new HashMap<>(8);
            for (DynamicObject opEntry : opEntryEntitys) {
                String targetobjcol = opEntry.getString("optargetobjcol");
                Boolean opisshow = opEntry.getBoolean("opisshow");
                opMap.put(targetobjcol, opisshow);
            }
            curFpVisiableMap.put(tab, opMap);
        }
        this.setConditionRuleMap(curConditionRuleMap);
        this.setEntryEntityMap(curEntryEntityMap);
        this.setFieldVisiableMap(curFieldVisiableMap);
        this.setOpVisiableMap(curFpVisiableMap);
    }

    public String getWobenchbillKey() {
        return wobenchbillKey;
    }

    public void setWobenchbillKey(String wobenchbillKey) {
        this.wobenchbillKey = wobenchbillKey;
    }

    public Map<String, String> getConditionRuleMap() {
        return conditionRuleMap;
    }

    public void setConditionRuleMap(Map<String, String> conditionRuleMap) {
        this.conditionRuleMap = conditionRuleMap;
    }

    public Map<String, String> getEntryEntityMap() {
        return entryEntityMap;
    }

    public void setEntryEntityMap(Map<String, String> entryEntityMap) {
        this.entryEntityMap = entryEntityMap;
    }

    public Map<String, Map<String, Boolean>> getFieldVisiableMap() {
        return fieldVisiableMap;
    }

    public void setFieldVisiableMap(Map<String, Map<String, Boolean>> fieldVisiableMap) {
        this.fieldVisiableMap = fieldVisiableMap;
    }

    public Map<String, Map<String, Boolean>> getOpVisiableMap() {
        return opVisiableMap;
    }

    public void setOpVisiableMap(Map<String, Map<String, Boolean>> opVisiableMap) {
        this.opVisiableMap = opVisiableMap;
    }
}
