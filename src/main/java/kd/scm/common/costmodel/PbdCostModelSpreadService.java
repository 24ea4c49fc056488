/*
 * Turns a cost model's tree of cost-item entries into a spreadsheet JSON layout and styles its
 * first data row on a client view. buildEntryTree links the flat entries into parent/child nodes
 * by serial number and parent id, and countLeaves gives each node the number of columns it spans.
 * createRows and createCell then lay nodes out as merged header cells, to the right of the fixed
 * columns from getcusCols, which setCusCell fills. createFirstRow must be given the roots from
 * getSpreadModel, because it reuses their depth to find the first row below the header.
 */
package kd.scm.common.costmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.extplugin.PluginProxy;
import kd.bos.form.IClientViewProxy;
import kd.scm.common.service.ScmCostModelExtServiceDefault;
import kd.sdk.scm.pbd.extpoint.IScmCostModelExtService;
import kd.sdk.scm.pbd.spread.model.BorderLine;
import kd.sdk.scm.pbd.spread.model.Cell;
import kd.sdk.scm.pbd.spread.model.CellStyle;
import kd.sdk.scm.pbd.spread.model.Range;
import kd.sdk.scm.pbd.spread.model.ScmSpreadBook;
import kd.sdk.scm.pbd.spread.model.ScmSpreadSheet;
import kd.sdk.scm.pbd.spread.model.SpanInfo;
import kd.sdk.scm.pbd.spread.model.Style;

/**
 * 采购寻源 创建明细及其树表结构
 */
public class PbdCostModelSpreadService {

    //创建表格数据模型
    public static String createSpreadModel(DynamicObject model){
        String json = null;
        // Returns null when getSpreadModel leaves the map empty, which happens when the model has
        // no tree entries.
        Map<String, Object> map = PbdCostModelSpreadService.getSpreadModel(model);
        if (map != null && map.get("spreadjson") != null) {
            json = map.get("spreadjson").toString();
        }
        return json;
    }

    /**
     * Returns an empty map when the tree has no roots; otherwise it holds "spreadjson" and the
     * root nodes under "costModelEntryInfos", which createFirstRow expects as its roots argument.
     */
    public static Map<String, Object> getSpreadModel(DynamicObject model){
        Map<String, Object> map = new HashMap<>(6);
        //固定字段
        LinkedHashMap cusCols = getcusCols();

        DynamicObjectCollection entrys = model.getDynamicObjectCollection("treeentryentity");
        ScmSpreadBook book = new ScmSpreadBook();
        ScmSpreadSheet sheet = new ScmSpreadSheet();
        sheet.setSheetName("sheet1");
        book.addSheet(sheet);
        //添加固定列
        int leafcount = model.getInt("leafcount");
        // Fixed columns come first, so the sheet needs one column per leaf plus one per fixed
        // column.
        sheet.addColumns(leafcount+cusCols.size());
        //构建树表结构数据
        List<CostModelEntryInfo> roots = buildEntryTree(entrys,model.getInt("maxdepth"));
        if (roots == null || roots.size() == 0){
            return map;
        }
        // Tree cells start at column cusCols.size(), leaving the left columns free for the fixed
        // headers written next.
        createRows(sheet,roots,0,cusCols.size());

        //设置固定列
        setCusCell(sheet,cusCols,roots.get(0).getMaxdeep(),0,0);
        String json = book.toJSon();
        map.put("spreadjson",json);
        map.put("costModelEntryInfos",roots);
        return map;
    }

    /**
     * 创建第一行配方行,不做保存
     * @param view
     * @param spreadKey
     */
    public static void createFirstRow(IClientViewProxy view, String spreadKey, List<CostModelEntryInfo> roots) {
        if (roots == null || roots.size() == 0){
            return;
        }
        // Must return the same columns as when the sheet was built, or colIndex no longer points
        // at the first cost-item column.
        LinkedHashMap cusCols = getcusCols();
        //锁定部分标志位
        int colIndex = cusCols.size();
        int maxdeep = roots.get(0).getMaxdeep();
        List dataMapList = new ArrayList<>(16);
        Map<String, Object> rangeMap = new HashMap<>(8);
        Map<String, Object> dataMap = new HashMap<>(8);
        Map<String, Object> styleMap = new HashMap<>(8);
        // The first data row sits directly below the header, whose rows run from 0 to maxdeep-1.
        // This first entry gives the fixed columns of that row a thin border.
        rangeMap.put("r",maxdeep);
        rangeMap.put("c",0);
        rangeMap.put("rc",1);
        rangeMap.put("cc",colIndex);
        Map<String, Object> bls = new HashMap<>(8);
        bls.put("bls", new String[]{"thin"});
        styleMap.put("bl", bls);
        dataMap.put("range", new Map[]{rangeMap});
        dataMap.put("style", styleMap);
        dataMapList.add(dataMap);
        // Only top-level entries are visited, and colIndex moves one column for each leaf among
        // them.
        for (CostModelEntryInfo entryInfo : roots) {
            if (!entryInfo.isLeaf()){//只有叶子节点
                continue;
            }
            //创建默认第一行锁定
            rangeMap = new HashMap<>(8);
            dataMap = new HashMap<>(8);
            styleMap = new HashMap<>(8);
            rangeMap.put("r",maxdeep);
            rangeMap.put("c",colIndex);
            rangeMap.put("rc",1);
            rangeMap.put("cc",1);
            //需要设置背景色的itemtype字段
            String itemtype=entryInfo.getItemtype();
            //默认公式和自定义既锁定
            if ("9".equals(itemtype) || "10".equals(itemtype) || "11".equals(itemtype)){
                // Locks the cells that start at row maxdeep in this column, passing 500 and 1 as
                // the extent.
                SpreadUtils.setCellLock(spreadKey,view, maxdeep,colIndex,500,1,true);
            }
            //物料/供应商要求
            if ("1".equals(entryInfo.getSupplierrequire())){
                SpreadUtils.setCellLock(spreadKey, view, maxdeep, colIndex, 500, 1, true);
            } else if ("2".equals(entryInfo.getSupplierrequire())){
                // 供应商要求 指定
                int row = 0;
                // The row passed on is the number of dots in the serial number, so "1.2.3" gives
                // row 2.
                String[] count = entryInfo.getSerialnumber().split("\\.");
                if(count!=null){
                    row = count.length-1;
                }
                SpreadUtils.setRequid(spreadKey, view, row, colIndex);
            }
            if ("9".equals(itemtype)||"11".equals(itemtype)){
                //背景颜色
                styleMap.put("bkc", "#FFFAE8");
            }
            if ("9".equals(itemtype)||"10".equals(itemtype)||"11".equals(itemtype)){
                //文字居中
                styleMap.put("ha", 3);
            }
            bls = new HashMap<>(8);
            bls.put("bls", new String[]{"thin"});
            styleMap.put("bl", bls);
            dataMap.put("range", new Map[]{rangeMap});
            dataMap.put("style", styleMap);
            dataMapList.add(dataMap);
            colIndex++;
        }
        Map paramdata = new HashMap<>();
        paramdata.put("data", dataMapList.toArray());
        // All ranges go to the client in one setCellStyle call, the fixed-column border first.
        view.invokeControlMethod(spreadKey, "setCellStyle", new Object[]{paramdata});
    }


    //根据字段id创建表格数据模型
    public static String createSpreadModelBysup(DynamicObject model, Map cusRows){
        //固定字段
        LinkedHashMap cusCols = getcusCols();
        DynamicObjectCollection entrys = model.getDynamicObjectCollection("treeentryentity");
        ScmSpreadBook book = new ScmSpreadBook();
        ScmSpreadSheet sheet = new ScmSpreadSheet();
        sheet.setSheetName("sheet1");
        book.addSheet(sheet);
        //添加固定列
        int leafcount = model.getInt("leafcount");
        sheet.addColumns(leafcount+cusCols.size());
        //构建树表结构数据
        List<CostModelEntryInfo> roots = buildEntryTree(entrys,model.getInt("maxdepth"));
        // Unlike getSpreadModel there is no empty check, so a model with no top-level entry fails
        // at roots.get(0).
        createRows(sheet,roots,0,cusCols.size());

        //设置固定列
        setCusCell(sheet,cusCols,roots.get(0).getMaxdeep(),0,0);
        String json = book.toJSon();
        return json;
    }


    //根据字段id创建表格数据模型
    public static String createSpreadModelByShowSupperPrice(DynamicObject model, Map cusRows, DynamicObjectCollection cols){
        //固定字段
        LinkedHashMap cusCols = getcusCols();
        DynamicObjectCollection entrys = model.getDynamicObjectCollection("treeentryentity");
        ScmSpreadBook book = new ScmSpreadBook();
        ScmSpreadSheet sheet = new ScmSpreadSheet();
        sheet.setSheetName("sheet1");
        book.addSheet(sheet);
        //添加固定列
        int leafcount = model.getInt("leafcount");
        sheet.addColumns(leafcount+cusCols.size());
        //构建树表结构数据
        List<CostModelEntryInfo> roots = buildEntryTree(entrys,model.getInt("maxdepth"));
        // As in createSpreadModelBysup, at least one top-level entry is needed for roots.get(0).
        createRows(sheet,roots,0,cusCols.size());

        //设置固定列
        setCusCell(sheet,cusCols,roots.get(0).getMaxdeep(),0,0);
        String json = book.toJSon();
        return json;
    }

    private static void setCusCell(ScmSpreadSheet sheet,  Map<String, Object> cusCols,  int deep,  int beginrow, int begincol) {
        // Columns are written in the map's insertion order, one column each, from begincol to the
        // right.
        for (Map.Entry<String, Object> entry : cusCols.entrySet()) {
            Cell cell =  sheet.getCell(beginrow, begincol);
            // 设置列合并  高度为最大深度 占比一列
            SpanInfo spanInfo = new SpanInfo(deep,1);
            spanInfo.setCol(begincol);
            spanInfo.setRow(beginrow);
            cell.setSpanInfo(spanInfo);
            // Cell text is the column's label, not its key.
            cell.setValue(String.valueOf(entry.getValue()));
            begincol++;
        }
    }

    /**
     * Siblings share beginrow, and each is placed after the columns used by the earlier ones. With
     * three fixed columns, root A with leaf children A1 and A2, then leaf root B: A goes at (0,3),
     * A1 at (1,3), A2 at (1,4) and B at (0,5).
     */
    private static void createRows(ScmSpreadSheet sheet, List<CostModelEntryInfo> roots, int beginrow, int begincol) {
        int curRow = beginrow;
        int curCol = begincol;
        for (CostModelEntryInfo entryinfo : roots) {
            curRow = beginrow;
            // Stores the node's position so later code can find its cell.
            entryinfo.setRowindex(curRow);
            entryinfo.setColindex(curCol);
            if (entryinfo.isLeaf()) {
                createCell(sheet,entryinfo,curRow,curCol);
            } else {
                createCell(sheet,entryinfo,curRow,curCol);
                List<CostModelEntryInfo> entryInfos = entryinfo.getChildren();
                // Children go one row below their parent, starting at the parent's column.
                curRow = curRow+1;
                createRows(sheet, entryInfos, curRow, curCol);
            }
            // A parent spans as many columns as it has leaves, so the next sibling starts after
            // all of them.
            curCol = curCol + entryinfo.getLeafcount();
        }
    }

    private static void createCell(ScmSpreadSheet sheet, CostModelEntryInfo entryinfo, int beginrow, int begincol) {
        Cell cell = sheet.getCell(beginrow, begincol);
        // Non-leaf cells span one row; a leaf spans down to the last header row.
        int deep = 1;
        if (entryinfo.isLeaf()){
            /**
             * 数据模型行数 = 最大深度-层级+1
             */
            deep = entryinfo.getMaxdeep()-entryinfo.getLevel()+1;
        }
        // Width equals the node's leaf count, so a parent sits over all its leaves.
        SpanInfo spanInfo = new SpanInfo(deep, entryinfo.getLeafcount());
        spanInfo.setCol(begincol);
        spanInfo.setRow(beginrow);
        cell.setSpanInfo(spanInfo);
        cell.setValue(entryinfo.getCostitemname());

        Range range = new Range(beginrow, begincol, 1, 1);
        Style style = new Style();
        style.setBackColor("#F2F2F2");
        // 单元格内容垂直居中样式
        style.setvAlign(1);
        // 单元格内容水平居中样式
        style.sethAlign(1);
        style.setFont("bold 12px Arial");

        BorderLine bl = new BorderLine();
        bl.setBorderLineColor(new String[]{"#00f"});
        bl.setBorderLineStyle(new String[]{"thin"});
        style.setBorderLine(bl);
        // 这个cellStyle含义是一个单元格属性
        CellStyle cellStyle = new CellStyle(new Range[]{range}, style);
    }

    //构建树结构
    public static List<CostModelEntryInfo> buildEntryTree(DynamicObjectCollection entrys,int maxdepth) {
        // Parents are looked up among nodes seen so far, so a parent entry must come before its
        // children in the collection.
        Map<Long, CostModelEntryInfo> nodeMap = new HashMap<>(64);
        List<CostModelEntryInfo> roots = new ArrayList<>(64);
        int maxdeep = 1;
        for (DynamicObject entry : entrys) {
            CostModelEntryInfo node = createEntryInfo(entry,maxdepth);
            nodeMap.put(entry.getLong("id"), node);

            Long parentid = entry.getLong("pid");
            // Depth comes from the number of dot-separated parts of the serial number: "2.1" is
            // depth 2.
            String[] numbers = node.getSerialnumber().split("\\.");
            if (numbers.length > maxdeep){
                maxdeep = numbers.length;
            }
            // Entries with a single part become roots and keep the collection's order, which is
            // the left-to-right column order.
            if (numbers.length <=1){//顶端节点
                roots.add(node);
            } else if (numbers.length > 1) {
                // The parent comes from the entry's "pid", not from the serial number prefix.
                CostModelEntryInfo parentNode = nodeMap.get(parentid);
                node.setParent(parentNode);
                if (parentNode.getChildren() == null){
                    parentNode.setChildren(new ArrayList<>());
                }
                parentNode.getChildren().add(node);
            }
        }
        for (CostModelEntryInfo root : roots) {
            // Non-leaf nodes get the depth measured here; leaves keep the model's maxdepth set in
            // createEntryInfo.
            countLeaves(root,maxdeep);
        }
        return roots;
    }

    /**
     * Leaf counts are filled in after the tree is complete, from the bottom up. For A with
     * children A1 (a leaf) and A2 (which has two leaves), A gets 3.
     */
    public static int countLeaves(CostModelEntryInfo node,int maxdeep) {
        // 如果是叶子节点，返回1
        if (node.getChildren().isEmpty()) {
            // A leaf spans one column; createCell uses this as its width.
            node.setLeafcount(1);
            return 1;
        }

        // 递归计算所有子节点的叶子节点数量并求和
        int totalLeaves = 0;
        for (CostModelEntryInfo child : node.getChildren()) {
            totalLeaves += countLeaves(child,maxdeep);
        }
        node.setLeafcount(totalLeaves);
        // Only nodes with children take this depth.
        node.setMaxdeep(maxdeep);
        return totalLeaves;
    }

    public static DynamicObject spreadJsonParse(String spreadJson, String billname, Map modelMap){
        DynamicObject quotationOrder = null;
        return quotationOrder;
    }

    public static LinkedHashMap<String, Object> getcusCols() {
        LinkedHashMap<String, Object> cusCols = new LinkedHashMap<>();
        // The three fixed columns always come first, in this order, with labels loaded from
        // resources.
        cusCols.put("material",ResManager.loadKDString("物料","PbdCostModelSpreadService_0","scm-common"));
        cusCols.put("srcentryid",ResManager.loadKDString("行id","PbdCostModelSpreadService_1","scm-common"));
        cusCols.put("suppliername",ResManager.loadKDString("供应商","PbdCostModelSpreadService_2","scm-common"));

        IScmCostModelExtService defPlugin = new ScmCostModelExtServiceDefault();
        // The extension point "SCM_PBD_COSTMODEL" runs with ScmCostModelExtServiceDefault as the
        // fallback implementation.
        PluginProxy<IScmCostModelExtService> pluginProxy = PluginProxy.create(defPlugin, IScmCostModelExtService.class, "SCM_PBD_COSTMODEL", null);
        // 追加扩展插件提供的列
        pluginProxy.callReplace(extService -> {
            LinkedHashMap<String, Object> map = extService.getExtColsMap();
            if (map != null){
                // A null map is ignored. An extension key that matches an existing key replaces
                // its label but keeps its position, because LinkedHashMap keeps the first
                // insertion order.
                cusCols.putAll(map);
            }
            return null;
        });
        return cusCols;
    }

    /**
     * Returns a flat list of leaf entries in collection order; parent, children and leaf counts
     * are not set.
     */
    public static List<CostModelEntryInfo> getAllnodes(DynamicObjectCollection entrys,int maxdepth) {
        // 收集所有叶子节点
        List<CostModelEntryInfo> allnodes = new ArrayList<>();
        for (DynamicObject entry : entrys) {
            Boolean isleaf = entry.getBoolean("isleaf");
            if (!isleaf){//只有叶子节点
                continue;
            }
            CostModelEntryInfo node = createEntryInfo(entry,maxdepth);
            allnodes.add(node);
        }
        return allnodes;
    }

    public static CostModelEntryInfo createEntryInfo(DynamicObject entry,int maxdepth) {
        CostModelEntryInfo node = new CostModelEntryInfo();
        // A missing business object or cost item leaves those node fields unset rather than
        // failing.
        if (entry.getDynamicObject("bizobject")!=null){
            node.setBizobject(entry.getDynamicObject("bizobject").getString("id"));
        }
        node.setKey(entry.getString("key"));
        if (entry.getDynamicObject("costitem")!=null){
            node.setCostitemid(entry.getDynamicObject("costitem").getLong("id"));
            node.setCostitemname(entry.getDynamicObject("costitem").getString("name"));
        }
        String serialnumber = entry.getString("serialnumber");
        node.setSerialnumber(entry.getString("serialnumber"));
        node.setId(entry.getLong("id"));
        node.setItemtype(entry.getString("itemtype"));
        node.setDefaultvalue(entry.getString("defaultvalue"));
        node.setValueclas(entry.getString("valueclas"));
        node.setCalformula(entry.getString("calformula"));
        node.setSupplierrequire(entry.getString("supplierrequire"));
        node.setPricecomparable(entry.getBoolean("ispricecomparable"));
        node.setLeaf(entry.getBoolean("isleaf"));
        // Every node starts with the model's depth; countLeaves later overwrites it on non-leaf
        // nodes.
        node.setMaxdeep(maxdepth);
        String[] numbers = serialnumber.split("\\.");
        // Level is the number of serial number parts, so "1.2" is level 2; createCell uses it to
        // work out how many rows a leaf spans.
        node.setLevel(numbers.length);
        return node;
    }
}
