/*
 * Turns business bills, given either as DynamicObject arrays or as lists of property maps, into
 * in-memory algorithm DataSets that flatten header fields together with entry rows. Requested
 * property paths are split into header and entry fields by their first dot segment. A RowMeta is
 * then taken from a zero-row database query or, if that is not possible, built from entity
 * metadata types. Rows are filled in header-then-entry column order and handed to createDataSet.
 * Null values get type-based defaults, so numeric and boolean columns hold zero or false, and
 * public helpers resolve dotted property paths and inspect DataSet fields.
 */
package kd.scm.common.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.TimeProp;
import kd.bos.entity.property.VarcharProp;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 算法数据集构建类
 */
public class DataSetHelper {

    private static final Log LOGGER = LogFactory.getLog(DataSetHelper.class);
    /**
     * String.split takes a regular expression, so the dot is escaped to split property paths on
     * literal dots.
     */
    public static final String SPLIT_DONT = "\\.";
    /**
     * Filter expression that is never true, used to query a table's column types without reading
     * any rows.
     */
    public static final String EXP_NE = "1!=1";
    /**
     * Order-by field for that type-only query.
     */
    public static final String ID = "id";

    /**
     * 单据属性map转算法datasets
     * @param listEntrys map数据集
     * @param entityType 实体类型
     * @param dimensions 属性名称
     * @return
     */
    public static DataSet toDataSetByMap(List<Map<String,Object>> listEntrys, String entityType, List<String> dimensions){
        // An empty list gives null rather than an empty DataSet, so callers must check the result
        // for null.
        if(listEntrys.size() <= 0){
            return null ;
        }
        List<String> headerProperties = new ArrayList<>();
        List<String> entryProperties = new ArrayList<>();
        // A fresh empty object of the entity type is created only to read its DynamicObjectType,
        // which supplies the entry names and the table alias that getRowMeta uses.
        DynamicObjectType dynamicObjectType = BusinessDataServiceHelper.newDynamicObject(entityType).getDynamicObjectType();
        Set<String> entryPropNames = getEntryPropNames(dynamicObjectType);

        // Each dimension counts as an entry field if its first segment is an entry property name,
        // and as a header field otherwise.
        for (int i = 0; i < dimensions.size(); i++) {
            String property = dimensions.get(i);
            if(isEntryProp(entryPropNames, property)){
                entryProperties.add(property);
            }else{
                headerProperties.add(property);
            }
        }
        RowMeta quoteRowMeta = getRowMeta( entityType,  headerProperties, entryProperties,dynamicObjectType);
        // allProperties lists header dimensions first and entry dimensions after, in the same
        // order getRowMeta requested them; the loop below relies on field p of the meta being the
        // column for allProperties[p].
        PropertySort propertySort = new PropertySort(headerProperties, entryProperties).invoke();
        List<String> allProperties = propertySort.getAllProperties();

        Collection<Object[]> quoteBillList = new ArrayList<>();

        if(!listEntrys.isEmpty()){
            for (int i = 0; i < listEntrys.size(); i++) {
                Object[] quoteRow = new Object[quoteRowMeta.getFieldCount()];
                Map<String,Object> properties = listEntrys.get(i);
                for (int p = 0; p < allProperties.size(); p++) {
                    // Each map is looked up by the full dotted dimension string as its key, not
                    // walked segment by segment; a missing key gets the default for the column
                    // type, e.g. 0L for a Long column or BigDecimal.ZERO for a decimal one.
                    quoteRow[p] = defaultValue4Null(properties.get(allProperties.get(p)), quoteRowMeta.getFields()[p].getDataType());
                }
                quoteBillList.add(quoteRow);
            }
        }
        // The algo key is the simple class name, and createDataSet clears quoteBillList once every
        // row has been appended.
        return createDataSet(DataSetHelper.class.getSimpleName(),quoteRowMeta,quoteBillList);
    }

    /**
     * 单据数据转算法datasets
     * @param dynObjs array of dynamic objects
     * @param entityType entity type of object
     * @param properties 实体属性
     * @return
     */
    public static DataSet toDataSet(DynamicObject[] dynObjs , String entityType, String[] properties){
        // An empty array returns null; dataSet4Whole needs at least one object because it takes
        // the type from dynObjs[0].
        if (dynObjs.length == 0) {
            return null;
        }
        return dataSet4Whole(dynObjs, entityType, properties );
    }

    /**
     * Produces one row per entry row of every bill, or one header-only row for a bill with no
     * entry rows, with the header values repeated in each entry row. Example: a bill with 3 rows
     * in one requested entry and 2 in another yields 5 rows, and each of those rows leaves the
     * other entry's columns null. All objects are read as if they share the type of dynObjs[0].
     */
    private static DataSet dataSet4Whole(DynamicObject[] dynObjs, String entityType, String[] properties) {
        List<String> headerProperties = new ArrayList<>();
        List<String> entryProperties = new ArrayList<>();
        DynamicObjectType dynamicObjectType = dynObjs[0].getDynamicObjectType();
        Set<String> entryPropNames = getEntryPropNames(dynamicObjectType);

        for (int i = 0; i < properties.length; i++) {
            String property = properties[i];
            if(isEntryProp(entryPropNames, property)){
                entryProperties.add(property);
            }else{
                headerProperties.add(property);
            }
        }
        // Columns are header properties first and entry properties after, so entry column s sits
        // at index s + headerProperties.size().
        RowMeta rowMeta = getRowMeta( entityType,  headerProperties, entryProperties,dynamicObjectType);

        Collection<Object[]> billList = new ArrayList<>(dynObjs.length);
        // entryList is scratch space for one bill's entry rows and is cleared after each bill;
        // whether it is empty is what separates the header-only case.
        Collection<Object[]> entryList = new ArrayList<>(dynObjs.length);

        for (int i = 0; i < dynObjs.length; i++) {

            DynamicObject dyn = dynObjs[i];
            Object[] row = new Object[rowMeta.getFieldCount()];
            //处理表头字段
            for (int k = 0; k < headerProperties.size(); k++) {
                String headProperty = headerProperties.get(k);
                String[] headDividePropertys = headProperty.split(SPLIT_DONT);
                // Header paths are walked from segment 0 on the bill itself, e.g. supplier.name
                // reads the supplier object and then its name.
                row[k] = getValue( headDividePropertys, 0, dyn ,rowMeta.getFields()[k].getDataType());
            }

            //处理分录字段
            if(!entryProperties.isEmpty()){
                // Only entries that at least one requested property refers to are expanded. The
                // set keeps each entry once even when several properties use it, and its iteration
                // order, which is not tied to insertion order, decides the order of entry blocks
                // in the output.
                Set<String> needHandleEntryPropNames = new HashSet<>();
                for (int s = 0; s < entryProperties.size(); s++) {
                    String entryProperty = entryProperties.get(s);
                    String[] entryDividePropertys = entryProperty.split(SPLIT_DONT);
                    for (String entryPropName : entryPropNames) {
                        if(StringUtils.equals(entryDividePropertys[0], entryPropName)){
                            needHandleEntryPropNames.add(entryPropName);
                        }
                    }
                }
                for (String entryPropName : needHandleEntryPropNames) {
                    DynamicObjectCollection entryCol = dyn.getDynamicObjectCollection(entryPropName);
                    for (DynamicObject entryInfo : entryCol) {
                        // Each entry row starts as a copy of the header row, so header values
                        // repeat on every line and the columns of other entries stay null.
                        Object[] entryRow = Arrays.copyOf(row, row.length);
                        for (int s = 0; s < entryProperties.size(); s++) {
                            String entryProperty = entryProperties.get(s);
                            String[] entryDividePropertys = entryProperty.split(SPLIT_DONT);
                            if(StringUtils.equals(entryDividePropertys[0], entryPropName)){
                                // Entry paths are walked from segment 1 on the entry row, since
                                // segment 0 is the entry name; a bare entry name with no further
                                // segment yields null.
                                entryRow[s+headerProperties.size()] = getValue( entryDividePropertys, 1, entryInfo ,rowMeta.getFields()[s+headerProperties.size()].getDataType());;
                            }
                        }
                        entryList.add(entryRow);
                    }
                }
            }
            // A bill whose expanded entries were all empty, or for which no entry properties were
            // requested, still contributes its header row.
            if(!entryList.isEmpty()){
                billList.addAll(entryList);
                entryList.clear();
            }else{
                billList.add(row);
            }
        }
        return  createDataSet( DataSetHelper.class.getSimpleName(),rowMeta,billList);
    }

    /**
     * Returns false for every property when the entity has no entries.
     */
    private static boolean isEntryProp(Set<String> entryPropNames, String property) {
        for (String entryPropName : entryPropNames) {
            // A property is an entry field when its first segment is the entry name, the same test
            // dataSet4Whole fills entry columns by.
            if(StringUtils.equals(property.split(SPLIT_DONT)[0], entryPropName)){
                return true;
            }
        }
        return false;
    }

    /**
     * Only properties declared directly on the given type are checked, so the set holds the
     * top-level entry names used to classify dimensions.
     */
    private static Set<String> getEntryPropNames( DynamicObjectType dynamicObjectType) {
        Set<String> entryPropNames = new HashSet<>(4);
        for (IDataEntityProperty property : dynamicObjectType.getProperties()) {
            if(property instanceof EntryProp){
                entryPropNames.add(property.getName());
            }
        }
        return entryPropNames;
    }


    /**
     * Appends every row to a builder created from the given meta and then clears billList, so the
     * caller's collection is empty afterwards; rows are expected to follow the meta's field order.
     */
    public static DataSet createDataSet(String algoKey, RowMeta rowMeta, Collection<Object[]> billList) {
        DataSetBuilder dataSetBuilder =Algo.create(algoKey).createDataSetBuilder(rowMeta);
        for(Object[] rowValues: billList) {
            dataSetBuilder.append(rowValues);
        }
        billList.clear();
        return dataSetBuilder.build();
    }

    private static RowMeta getRowMeta(String entityType, List<String> headerProperties, List<String> entryProperties, DynamicObjectType dynamicObjectType) {
        // The fields are requested in header-then-entry order, which matches how rows are filled.
        PropertySort propertySort = new PropertySort(headerProperties, entryProperties).invoke();
        List<String> allProperties = propertySort.getAllProperties();
        // A blank alias means the type has no table name to query, so the column types come from
        // metadata instead.
        if(StringUtils.isNotBlank(dynamicObjectType.getAlias())) {
            // 获得数据库字段
            String selectProperties = String.join(",", allProperties);
            // The always-false filter with a limit of one returns no rows; the query runs only so
            // the result reports each selected field's type, and the resource block closes the
            // DataSet.
            try (DataSet stereotype = QueryServiceHelper.queryDataSet("DateSetHelper", entityType, selectProperties, new QFilter[]{QFilter.of(EXP_NE)}, ID, 1)) {
                return stereotype.getRowMeta();
            }catch (Exception e){
                // Any exception from the query falls back to building the meta from entity
                // metadata.
                return getRowMeta4NotExistTable(entityType, headerProperties, entryProperties);
            }
        }else{
            return getRowMeta4NotExistTable(entityType, headerProperties, entryProperties);
        }
    }

    private static RowMeta getRowMeta4NotExistTable(String entityType, List<String> headerProperties, List<String> entryProperties) {

        List<DataType> dataTypes_head = new ArrayList<>(headerProperties.size());
        // entryProperties may be null here, unlike headerProperties, which is iterated without a
        // check.
        List<DataType> dataTypes_entry = new ArrayList<>(entryProperties!=null ? entryProperties.size():0);
        MainEntityType headType = EntityMetadataCache.getDataEntityType(entityType);
        List<String> fieldNames= new ArrayList<>(64);

        try{

            headerProperties.forEach(p->{
                // Header and entry paths alike are resolved from the main entity, and
                // findPropertys steps into an entry when the first segment names one; an
                // unresolved path gives null, which transferDataType maps to a null type.
                IDataEntityProperty ep = findPropertys(headType, p);
                dataTypes_head.add(transferDataType(ep));
                fieldNames.add(p);
            });

            if(entryProperties !=null && !entryProperties.isEmpty()){
                entryProperties.forEach(p ->{
                    IDataEntityProperty ep = findPropertys(headType, p);
                    dataTypes_entry.add(transferDataType(ep));
                    fieldNames.add(p);
                });
            }

            List<DataType> dataTypes = new ArrayList<>(64);
            dataTypes.addAll(dataTypes_head);
            dataTypes.addAll(dataTypes_entry);

            // Field names are the dotted property strings as given, so a DataSet built here names
            // its columns like entryentity.qty.
            return new RowMeta(fieldNames.toArray(new String[0]),
                    dataTypes.toArray(new DataType[0]));

        }catch (Exception e){
            // Any exception while resolving types is reported as a business exception with this
            // localized message, and the original exception is not attached.
            String message = ResManager.loadKDString("元数据可能存在字段无法确定数据类型导致无法完成读取。",
                    "DataSetHelper_2", "mpscmm-msbd-pricemodel");
            throw new KDBizException(message);
        }
    }

    /**
     * Walks dividePropertys from startIndex, stepping into the referenced object for each segment
     * except the last. The last segment returns the primary key when it holds a DynamicObject, and
     * otherwise the value or its type default. An exception on the way, such as a null
     * intermediate object, also gives the type default, while a startIndex past the end returns
     * plain null.
     */
    private static Object getValue(String[] dividePropertys, int startIndex, DynamicObject source , DataType type ) {
        if (startIndex < dividePropertys.length) {
            try {
                if (startIndex == dividePropertys.length - 1) {
                    if (source.get(dividePropertys[startIndex]) instanceof DynamicObject) {
                        return ((DynamicObject) source.get(dividePropertys[startIndex])).getPkValue();
                    }
                    return defaultValue4Null(source.get(dividePropertys[startIndex]),type);
                }
                source = source.getDynamicObject(dividePropertys[startIndex]);
                ++startIndex;
                return getValue(dividePropertys, startIndex, source, type);
            } catch (Exception e) {
                return defaultValue4Null(null,type);
            }
        }
        return null;
    }

    /**
     * 空值默认处理
     * @param value
     * @param type
     * @return
     */
    public static Object defaultValue4Null(Object value , DataType type){

        // Only null inputs are changed: Long, Integer, BigDecimal and Boolean columns get 0L, 0,
        // BigDecimal.ZERO and false, while String, Timestamp, Date and any other type name stay
        // null. Matching uses DataType.getName(), so type must be non-null whenever value is null.
        if(value == null){

            if(type.getName().equals("Long")){
                return 0L;
            }

            if(type.getName().equals("String")){
                return null;
            }

            if(type.getName().equals("BigDecimal")){
                return BigDecimal.ZERO;
            }

            if(type.getName().equals("Timestamp")){
                return null;
            }

            if(type.getName().equals("Date")){
                return null;
            }

            if(type.getName().equals("Integer")){
                return 0;
            }

            if(type.getName().equals("Boolean")){
                return false;
            }

            return value;

        }else{
            return value;
        }
    }

    public static DataType transferDataType(IDataEntityProperty ep){
        // Checks run in order and the first matching instanceof wins; a base-data property takes
        // the type of its reference id property, e.g. a Long key gives LongType. Date and
        // date-time properties both map to DateType, time maps to TimestampType, and an unmatched
        // or null property maps to null.
        if(ep instanceof BasedataProp){
            return transferDataType(((BasedataProp) ep).getRefIdProp());
        }else if (ep instanceof TextProp){
            return DataType.StringType;
        }else if (ep instanceof BooleanProp){
            return DataType.BooleanType;
        }else if (ep instanceof IntegerProp){
            return DataType.IntegerType;
        }else if (ep instanceof DecimalProp){
            return DataType.BigDecimalType;
        }else if (ep instanceof ComboProp){
            return DataType.StringType;
        }else if (ep instanceof DateProp){
            return DataType.DateType;
        }else if (ep instanceof DateTimeProp){
            return DataType.DateType;
        }else if (ep instanceof TimeProp){
            return DataType.TimestampType;
        }else if (ep instanceof LongProp){
            return DataType.LongType;
        }else if (ep instanceof VarcharProp){
            return DataType.StringType;
        }else if (ep instanceof PKFieldProp){
            return DataType.LongType;
        }else{
            return null;
        }
    }

    /**
     * 跨表递归查找多级关联字段对应的属性
     * @param mainType
     * @param fullPropName
     * @return
     */
    public static IDataEntityProperty findPropertys(EntityType mainType , String fullPropName){
        String[] keys = fullPropName.split("\\.");
        List<String> list = new ArrayList<>(keys.length);
        list.addAll(Arrays.asList(keys));

        // A direct match on the whole dotted name wins first; only if that fails is the path split
        // and followed one segment at a time.
        IDataEntityProperty property = mainType.findProperty(fullPropName);
        if (property != null) {
            return property;
        }else{
            EntityType entityType;
            // Example: entryentity.material.name finds the entry, continues in the entry type with
            // material.name, then steps into the material base-data type and finds name there.
            IDataEntityProperty headProp = mainType.findProperty(list.get(0));
            if(headProp==null){
                return null;
            }else if(headProp instanceof SubEntryProp){
                list.remove(0);
                String leftString = StringUtils.join(list.toArray(), ".");
                if (mainType instanceof EntryType) {
                    entityType = (EntityType) ((MainEntityType)mainType.getParent()).getAllEntities().get(headProp.getName());
                    return findPropertys(entityType, leftString);
                }
            }else if(headProp instanceof EntryProp){
                list.remove(0);
                String leftString = StringUtils.join(list.toArray(), ".");
                if (mainType instanceof MainEntityType) {
                    entityType = (EntityType) ((MainEntityType)mainType).getAllEntities().get(headProp.getName());
                    return findPropertys(entityType, leftString);
                }
            }else if(headProp instanceof BasedataProp){
                // For base data, the rest of the path is resolved against the referenced entity
                // type, which the cast takes to be a MainEntityType.
                BasedataProp basedataProp = (BasedataProp)headProp;
                MainEntityType baseEntityType = (MainEntityType) basedataProp.getComplexType();
                list.remove(0);
                String leftString = StringUtils.join(list.toArray(), ".");
                return findPropertys(baseEntityType, leftString);
            }else{
                return null;
            }
        }
        return null;

    }


    /**
     * Property 排序
     */
    private static class PropertySort {
        private List<String> headerProperties;
        private List<String> entryProperties;
        private List<String> allProperties;

        public PropertySort(List<String> headerProperties, List<String> entryProperties) {
            this.headerProperties = headerProperties;
            this.entryProperties = entryProperties;
        }

        public List<String> getAllProperties() {
            return allProperties;
        }

        /**
         * Must be called before getAllProperties, which returns null until then; it builds a new
         * list with headers first and entries after, and accepts a null entry list.
         */
        public PropertySort invoke() {
            allProperties = new ArrayList<>();
            allProperties.addAll(headerProperties);
            if(entryProperties!=null){
                allProperties.addAll(entryProperties);
            }
            return this;
        }
    }

    /**
     * 判断dataset是否包含某个字段
     * @param sign
     * @param result
     * @return
     */
    public static boolean isIncludeField(String sign,DataSet result){
        // Compares names exactly and case-sensitively, and scans every field even after a match is
        // found.
        boolean include = false;
        Field[] fields = result.getRowMeta().getFields();
        for (Field field : fields) {
            if (field.getName().equals(sign)){
                include = true;
            }
        }
        return include;
    }
    /**
     * 获取dataset中包含的字段
     * @param aliasFields
     * @param result
     * @return
     */
    public static List<String> getIncludeFields(List<String> aliasFields,DataSet result){
        // Keeps the order of aliasFields and returns only names that exist as fields; a name
        // listed twice in aliasFields appears twice in the result.
        Field[] fields = result.getRowMeta().getFields();
        List<String> includeFields = new ArrayList<>();
        for (String aliasField : aliasFields) {
            for (Field field : fields) {
                if (field.getName().equals(aliasField)){
                    includeFields.add(aliasField);
                }
            }
        }
        return includeFields;
    }

    /**
     * 加单引号
     * @param value
     * @return
     */
    public static String getDataSetValue(String value){
        // Wraps the value in single quotes as it is, e.g. abc becomes 'abc', and a null value
        // becomes 'null'.
        StringBuilder sb = new StringBuilder();
        sb.append("'").append(value).append("'");
        return sb.toString();
    }


}
