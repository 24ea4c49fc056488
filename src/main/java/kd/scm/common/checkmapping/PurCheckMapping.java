/*
 * Reads a check-mapping configuration object into read-only string maps, plus a plugin name and a
 * check type. The "colsmap", "autocheckcolsmap" and "checkcolsmap" rows each map a target column
 * to a source column. When the source column is blank and the row's selection flag is "1", the
 * "expression" entry of the row's JSON formula takes its place. The two filter-condition
 * collections are copied column to column with no formula handling. All values are computed once
 * in the constructor; the getters expose them, and the setters can swap in other maps afterwards.
 */
package kd.scm.common.checkmapping;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.util.StringUtils;

/**
 *校验字典映射
 */
public final class PurCheckMapping implements Serializable{
    private static final long serialVersionUID = -3928993640222523270L;
    
    //目标单字段和来源单字段映射
    private Map<String,String>tarColMap=null;

    //来源单字段和目标单字段映射
    private Map<String,String>srcColMap=null;
    
    /**
     * 目标单字段和来源单校验后公式字段映射
     */
    private Map<String,String>autoCheckTarColMap=null;
    
	
	/**
     * 自动过滤条件:目标单条件和来源单条件映射
     */
    private Map<String,String>autofilterTarColMap=null;
    
    /**
     * 手工过滤条件:目标单条件和来源单条件映射
     */
    private Map<String,String>manualfilterConditionMap=null;
    
	/**
	 * 手工校验条件：目标单条件和来源单条件映射
	 */
    private Map<String,String>manualCheckTarColMap=null;
    
    /**
     * 插件名称
     */
    private String plugin=null;
    
    /**
     * 校验方式
     */
    private String checktype=null;
    
    

    /**
     * The header object must carry all five row collections, because each one is fetched and
     * iterated directly. Every map is filled in a fresh HashMap and wrapped read-only only after
     * its loop ends.
     */
    public PurCheckMapping(DynamicObject dbColsMap){
        DynamicObjectCollection rows=dbColsMap.getDynamicObjectCollection("colsmap");
        String targetobjcol="targetobjcol";
        String sourcebillcol="sourcebillcol";
        Map<String,String>tempTarBillColMap=new HashMap<String,String>(16);
        for(DynamicObject row:rows){
            String val=row.getString(sourcebillcol);
            // Example: a row with a blank sourcebillcol, selectvalue "1" and formula_tag
            // {"expression":"qty*price"} maps its targetobjcol to "qty*price". If selectvalue is
            // anything other than "1", the blank source value itself is stored for that target.
            if(StringUtils.isBlank(val)&&"1".equals(row.getString("selectvalue"))){
                String formula= row.getString("formula_tag");
                // A selected row with no formula text is dropped entirely, so its target column
                // gets no key at all.
                if(StringUtils.isBlank(formula)){
                    //跳过
                    continue;
                }
                @SuppressWarnings("unchecked")
                Map<String,String> formulaMap=(Map<String,String>)SerializationUtils.fromJsonString(formula, Map.class);
                val=formulaMap.get("expression");
                // If the parsed expression is blank, this continue is skipped and the put below
                // maps the target to that blank or absent expression value.
                if(!StringUtils.isBlank(val)){
                    tempTarBillColMap.put(row.getString(targetobjcol),val);
                    continue;
                }
            }
            // HashMap.put replaces existing keys, so when two rows share a target column, the
            // later row's source wins.
            tempTarBillColMap.put(row.getString(targetobjcol),val);
        }
        String pluginStr=dbColsMap.getString("pluginname");
        String checktype=dbColsMap.getString("checktype");
        setChecktype(checktype);
        setPlugin(pluginStr);
        // Callers of getTarColMap cannot modify this map, but setTarColMap can still replace it
        // wholesale.
        tarColMap=Collections.unmodifiableMap(tempTarBillColMap);
        
        Map<String,String>tempAutoCheckColMap=new HashMap<String,String>(16);
        DynamicObjectCollection autocheckcolsmaprows=dbColsMap.getDynamicObjectCollection("autocheckcolsmap");
        for(DynamicObject row:autocheckcolsmaprows) {
        	String val=row.getString("autocheckbillcol");
            // Uses the same formula fallback as "colsmap", but reads the autocheck-prefixed field
            // names.
            if(StringUtils.isBlank(val)&&"1".equals(row.getString("autocheckselectvalue"))){
                String formula= row.getString("autocheckformula_tag");
                if(StringUtils.isBlank(formula)){
                    //跳过
                    continue;
                }
                @SuppressWarnings("unchecked")
                Map<String,String> formulaMap=(Map<String,String>)SerializationUtils.fromJsonString(formula, Map.class);
                val=formulaMap.get("expression");
                if(!StringUtils.isBlank(val)){
                    tempAutoCheckColMap.put(row.getString("autochecktargetobjcol"),val);
                    continue;
                }
            }
            tempAutoCheckColMap.put(row.getString("autochecktargetobjcol"),val);
        }
        autoCheckTarColMap=Collections.unmodifiableMap(tempAutoCheckColMap);
        
        
        //自动带入过滤条件
        Map<String,String>tempAutoFilterColMap=new HashMap<String,String>(16);
        DynamicObjectCollection autofilterconditionmaprows=dbColsMap.getDynamicObjectCollection("autofilterconditionmap");
        for(DynamicObject row:autofilterconditionmaprows) {
        	// Auto filter rows keep the source column exactly as stored, even when blank, because
        	// no formula is consulted here.
        	String val=row.getString("autosourcebillcol");
            tempAutoFilterColMap.put(row.getString("autotargetobjcol"),val);
        }
        autofilterTarColMap=Collections.unmodifiableMap(tempAutoFilterColMap);
        
        
        //手工带入过滤条件
        Map<String,String>tempmanualfilterconditionmap=new HashMap<String,String>(16);
        DynamicObjectCollection manualfilterconditionmaprows=dbColsMap.getDynamicObjectCollection("manualfilterconditionmap");
        for(DynamicObject row:manualfilterconditionmaprows) {
        	// Manual filter rows are copied the same way, and a repeated target column keeps the
        	// last row's source.
        	tempmanualfilterconditionmap.put(row.getString("manualtargetobjcol"),row.getString("manualsourcebillcol"));
        }
        manualfilterConditionMap=Collections.unmodifiableMap(tempmanualfilterconditionmap);
        
		// 手工带出校验列
        Map<String,String>tempCheckColsMap=new HashMap<String,String>(16);
        DynamicObjectCollection checkColsMapRows=dbColsMap.getDynamicObjectCollection("checkcolsmap");
        for(DynamicObject row:checkColsMapRows) {
        	String val=row.getString("checkbillcol");
            // Uses the same formula fallback again, this time with the check-prefixed fields. A
            // selected row with an empty formula is skipped here too.
            if(StringUtils.isBlank(val)&&"1".equals(row.getString("checkselectvalue"))){
                String formula= row.getString("checkformula_tag");
                if(StringUtils.isBlank(formula)){
                    //跳过
                    continue;
                }
                @SuppressWarnings("unchecked")
                Map<String,String> formulaMap=(Map<String,String>)SerializationUtils.fromJsonString(formula, Map.class);
                val=formulaMap.get("expression");
                if(!StringUtils.isBlank(val)){
                    tempCheckColsMap.put(row.getString("checktargetobjcol"),val);
                    continue;
                }
            }
            tempCheckColsMap.put(row.getString("checktargetobjcol"),val);
        }
        manualCheckTarColMap=Collections.unmodifiableMap(tempCheckColsMap);
    }
    
	
    public Map<String, String> getTarColMap() {
        return tarColMap;
    }

    public Map<String, String> getSrcColMap() {
        return srcColMap;
    }

    public String getPlugin() {
        return plugin;
    }

    public void setPlugin(String plugin) {
        this.plugin = plugin;
    }

    public String getChecktype() {
        return checktype;
    }

    public void setChecktype(String checktype) {
        this.checktype = checktype;
    }

    /**
     * The setters store the given map as is, without the read-only wrapper the constructor
     * applies, so the caller's map may stay mutable.
     */
    public void setTarColMap(Map<String, String> tarColMap) {
        this.tarColMap = tarColMap;
    }

    public void setSrcColMap(Map<String, String> srcColMap) {
        this.srcColMap = srcColMap;
    }


	public Map<String, String> getAutoCheckTarColMap() {
		return autoCheckTarColMap;
	}


	public void setAutoCheckTarColMap(Map<String, String> autoCheckTarColMap) {
		this.autoCheckTarColMap = autoCheckTarColMap;
	}


	public Map<String, String> getAutofilterTarColMap() {
		return autofilterTarColMap;
	}


	public void setAutofilterTarColMap(Map<String, String> autofilterTarColMap) {
		this.autofilterTarColMap = autofilterTarColMap;
	}


	public Map<String, String> getManualfilterConditionMap() {
		return manualfilterConditionMap;
	}


	public void setManualfilterConditionMap(Map<String, String> manualfilterConditionMap) {
		this.manualfilterConditionMap = manualfilterConditionMap;
	}


	public Map<String, String> getManualCheckTarColMap() {
		return manualCheckTarColMap;
	}


	public void setManualCheckTarColMap(Map<String, String> manualCheckTarColMap) {
		this.manualCheckTarColMap = manualCheckTarColMap;
	}


}
