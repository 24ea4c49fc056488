/*
 * Field names and fixed values for cost models. These cover version tracking (version,
 * versionnumber, originalid, islatest, changeversion) and the cost-item tree entries (key, pid,
 * isleaf, itemtype, default and test values). It also sets the initial version "001" and a maximum
 * cost-item depth of 5. The private constructor prevents instances.
 */
package kd.scm.common.constant;

/**
 * 费用模型辅助常量定义类
 */
public class PbdCostModelAssistConstant {
	public static final String VERSION = "version";
    
    public static final String VERSIONNUMABER = "versionnumber";
    
    public static final String FILTER_TYPE = "filtertype";
    
    public static final String MATERIAL_GROUP = "materialgroup";
    
    public static final String MATERIAL_GROUP_ID = "materialgroup_id";

    public static final String SPREAD_JSON = "spreadjson";

    public static final String IS_SYS_PRESET = "issyspreset";

    public static final String TREE_ENTRY_ENTITY = "treeentryentity";

    public static final String ORIGINAL_ID = "originalid";
    
    public static final String IS_LATEST = "islatest";
    
    public static final String CHANGE_VERSION = "changeversion";

    /**
     * A zero-padded, three-digit text version, so "001" and "1" are different strings.
     */
    public static final String INITVERSION = "001";

    public static final String ITEM_TYPE = "itemtype";

    public static final String BIZOBJECT = "bizobject";

    public static final String DEFAULT_VALUE = "defaultvalue";
    public static final String TEST_VALUE = "testvalue";

    public static final String IS_LEAF = "isleaf";

    public static final String COST_ITEM = "costitem";

    public static final String COST_ITEM_KEY = "key";

    /**
     * Parent-id field of a tree entry row, linking a cost item to its parent within the depth
     * limit MAX_DEPTH.
     */
    public static final String PID = "pid";

    /**
     * 是否参与比价
     */
    public static final String IS_PRICE_COMPARABLE = "ispricecomparable";

    /**
     * 费用项目层级最大值
     */
    public static final int MAX_DEPTH = 5;

    private PbdCostModelAssistConstant() {
    }
}
