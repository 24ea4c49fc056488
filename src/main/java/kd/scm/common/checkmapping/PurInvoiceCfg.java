/*
 * Builds invoice and delivery check settings from a configuration object. It resolves the
 * workbench list bill and entry key (each with a built-in fallback) and the target bill number.
 * For each "entryentity" row that names a source bill, it collects a plugin name, an optional
 * conversion rule id, a target-to-source column map and the reverse of that map, all keyed by the
 * source bill number. Column visibility flags from every entry go into one shared map keyed by
 * target column. Everything is computed in the constructor and stored through the setters as plain
 * mutable HashMaps.
 */
package kd.scm.common.checkmapping;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.util.StringUtils;

/**
 * 发票交货单，校验配置参数
 *
 */
public class PurInvoiceCfg implements Serializable{

	private static final long serialVersionUID = 6211777231694984925L;
	//分录来源单据字段和交货单字段映射
	private Map<String,Map<String,String>>entryRowMap=null;
	
	//分录交货单字段和来源单字段映射
	private Map<String,Map<String,String>>entrySourceRowMap=null;

	//分录关联插件名称Map
	private Map<String,String>entryPluginMap=null;
	
	/**
	 * 分录对应的转化规则Map
	 */
	private Map<String,String> entryBotpRuleMap = null;
	
	
	/**
	 * 目标单据
	 */
	private String targetBill=null;
	

	/**
	 * 工作台交货单
	 */
	private String wobenchlistbill=null;
	
	/**
	 * 关联工作台的交货单待开票明细分录名
	 */
	private String wobenchlistentitykey=null;
	
	/**
	 * 分录字段显示状态
	 */
	private Map<String,Boolean>entryRowBillVisiableMap=null;
	
	public PurInvoiceCfg(DynamicObject dy) {
		// When no workbench bill is referenced, the key falls back to "pur_invoice_listdy".
		DynamicObject wobenchlistbill=dy.getDynamicObject("wobenchlistbill");
		if(wobenchlistbill!=null) {
			String wobenchlistbillKey=wobenchlistbill.getString("number");
			setWobenchlistbill(wobenchlistbillKey);
		}else {
			setWobenchlistbill("pur_invoice_listdy");
		}
		
		String wobenchlistentitykey= dy.getString("wobenchlistentrykey");
		// A blank or missing entry key falls back to "detail_entryentity".
		if(!StringUtils.isBlank(wobenchlistentitykey)) {
			setWobenchlistentitykey(wobenchlistentitykey);
		}else {
			setWobenchlistentitykey("detail_entryentity");
		}
		
		
		
		// Unlike the two workbench settings, the target bill has no fallback and stays null when
		// it is not referenced.
		DynamicObject targetBill=dy.getDynamicObject("targetBill");
		if(targetBill!=null) {
			String targetBillKey=targetBill.getString("number");
			setTargetBill(targetBillKey);
		}
		
		Map<String,Map<String,String>>curEntryRowMap=new HashMap<String,Map<String,String>>(8);
		Map<String,Map<String,String>>curEntrySourceTarRowMap=new HashMap<String,Map<String,String>>(8);
		Map<String,String>curEntryPluginMap=new HashMap<String,String>(8);
		Map<String,String>curEntryBotpRuleMap=new HashMap<String,String>(8);
		Map<String,Boolean>tempBillVisiableMap=new HashMap<String,Boolean>(16);
        DynamicObjectCollection entryentitys=dy.getDynamicObjectCollection("entryentity");
        for(DynamicObject entry:entryentitys) {
        	DynamicObject sourceBill=entry.getDynamicObject("sourcebill");
        	// An entry without a source bill adds nothing to any map, not even to the visibility
        	// flags.
        	if(sourceBill==null) {
        		continue;
        	}
        	String sourceBillKey=sourceBill.getString("number");
        	String pluginName=entry.getString("pluginname");
        	// All per-entry maps are keyed by source bill number, so a later entry for the same
        	// bill overwrites the plugin name and both column maps. Its rule id is overwritten
        	// only if the later entry has a rule. The plugin name is stored even when it is null.
        	curEntryPluginMap.put(sourceBillKey, pluginName);
        	DynamicObject botprule=entry.getDynamicObject("botprule");
        	if(botprule!=null) {
        		String ruleId=botprule.getString("id");
        		curEntryBotpRuleMap.put(sourceBillKey, ruleId);
        	}
        	String targetobjcol="targetobjcol";
        	String sourcebillcol="sourcebillcol";
        	DynamicObjectCollection subentryentity=entry.getDynamicObjectCollection("subentryentity");
        	Map<String,String>tempTarBillColMap=new HashMap<String,String>(16);
        	Map<String,String>tempSourceBillColMap=new HashMap<String,String>(16);
            for(DynamicObject row:subentryentity){
                String val=row.getString(sourcebillcol);
                Boolean isshow=row.getBoolean("isshow");
                String targetobjcolValue=row.getString(targetobjcol);
                // The visibility flag is recorded before the formula check, so rows skipped below
                // still set it. Because the key is only the target column, the same column in a
                // later entry overrides the earlier flag.
                tempBillVisiableMap.put(targetobjcolValue, isshow);
                // Example: a blank sourcebillcol with selectvalue "1" and formula_tag
                // {"expression":"a+b"} maps the target to "a+b" and "a+b" back to the target. A
                // blank parsed expression falls through to the puts below.
                if(StringUtils.isBlank(val)&&"1".equals(row.getString("selectvalue"))){
                    String formula= row.getString("formula_tag");
                    if(StringUtils.isBlank(formula)){
                        //跳过
                        continue;
                    }
                    @SuppressWarnings("unchecked")
					Map<String,String> formulaMap=(Map<String,String>)SerializationUtils.fromJsonString(formula, Map.class);
                    val=formulaMap.get("expression");
                    if(!StringUtils.isBlank(val)){
                        tempTarBillColMap.put(targetobjcolValue,val);
                        // The reverse map is keyed by source column or expression. If two targets
                        // share one source, only the last target is kept, and blank or null source
                        // values also become keys.
                        tempSourceBillColMap.put(val,targetobjcolValue);
                        continue;
                    }
                }
                tempTarBillColMap.put(targetobjcolValue,val);
                tempSourceBillColMap.put(val,targetobjcolValue);
            }
            // Fresh column maps are created for each entry, so entries never share row maps.
            curEntryRowMap.put(sourceBillKey, tempTarBillColMap);
            curEntrySourceTarRowMap.put(sourceBillKey, tempSourceBillColMap);
        }
        // These maps are stored unwrapped, so callers of the getters can modify them in place.
        setEntryBotpRuleMap(curEntryBotpRuleMap);
        setEntryPluginMap(curEntryPluginMap);
        setEntryRowMap(curEntryRowMap);
        setEntrySourceRowMap(curEntrySourceTarRowMap);
        setEntryRowBillVisiableMap(tempBillVisiableMap);
		
	}

	public Map<String, Map<String, String>> getEntryRowMap() {
		return entryRowMap;
	}

	public void setEntryRowMap(Map<String, Map<String, String>> entryRowMap) {
		this.entryRowMap = entryRowMap;
	}

	public Map<String, Map<String, String>> getEntrySourceRowMap() {
		return entrySourceRowMap;
	}

	public void setEntrySourceRowMap(Map<String, Map<String, String>> entrySourceRowMap) {
		this.entrySourceRowMap = entrySourceRowMap;
	}

	public Map<String, String> getEntryPluginMap() {
		return entryPluginMap;
	}

	public void setEntryPluginMap(Map<String, String> entryPluginMap) {
		this.entryPluginMap = entryPluginMap;
	}

	public Map<String, String> getEntryBotpRuleMap() {
		return entryBotpRuleMap;
	}

	public void setEntryBotpRuleMap(Map<String, String> entryBotpRuleMap) {
		this.entryBotpRuleMap = entryBotpRuleMap;
	}

	public String getTargetBill() {
		return targetBill;
	}

	public void setTargetBill(String targetBill) {
		this.targetBill = targetBill;
	}

	public String getWobenchlistbill() {
		return wobenchlistbill;
	}

	public void setWobenchlistbill(String wobenchlistbill) {
		this.wobenchlistbill = wobenchlistbill;
	}

	public String getWobenchlistentitykey() {
		return wobenchlistentitykey;
	}

	public void setWobenchlistentitykey(String wobenchlistentitykey) {
		this.wobenchlistentitykey = wobenchlistentitykey;
	}


	public Map<String, Boolean> getEntryRowBillVisiableMap() {
		return entryRowBillVisiableMap;
	}

	public void setEntryRowBillVisiableMap(Map<String, Boolean> entryRowBillVisiableMap) {
		this.entryRowBillVisiableMap = entryRowBillVisiableMap;
	}

}
