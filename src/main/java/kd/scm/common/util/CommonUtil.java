/*
 * Static helpers shared across the supply-chain code. They join collections into quoted or
 * comma-separated text and split delimited strings into arrays or lists. They also parse numbers
 * with fallbacks, convert quantities between units of measure using the target unit's precision
 * and rounding, and detect changes between old and new field values. The rest are thin wrappers
 * over platform services for lookups, URLs, hashing and operation-result checks. The class keeps
 * no state besides a logger, and both public getDesQtyConv overloads filter trivial cases before
 * delegating to the shared private getDesConvQty.
 */
package kd.scm.common.util;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.url.UrlService;
import kd.scm.common.ORMUtil;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.codec.digest.DigestUtils;

@SdkDeprecated
public class CommonUtil {

    /**
     * Shared logger, written by getBigDecimal and parseLong when text fails to parse.
     */
    private static Log log = LogFactory.getLog(CommonUtil.class);

    /**
     * 将字符串集合转换成字符串(单引号)
     *
     * @param list 列表
     * @return 字符串
     */
    public static String list2str(List<String> list) {
        // Each element is wrapped in single quotes and joined with commas, e.g. ["a","b"] gives
        // 'a','b'; an empty list yields "" and a null element appends 'null'.
        StringBuilder sb = new StringBuilder();

        for (String str : list) {
            // The builder is empty only before the first element, because every append adds at
            // least two quote characters, so this test reliably separates the first item from the
            // rest.
            if (sb.length() > 0) {
                sb.append(",'").append(str).append('\'');

            } else {
                sb.append('\'').append(str).append('\'');
            }
        }
        return sb.toString();
    }

    /**
     * 将字符串集合转换成字符串(单引号)
     *
     * @param colelction 集合参数
     * @return 字符串
     */
    public static String collection2str(Collection<? extends Object> colelction) {
        // Same quoting as list2str for any collection, using each element's toString in the
        // collection's own iteration order, e.g. [1,2] becomes '1','2'.
        StringBuilder sb = new StringBuilder();

        for (Object obj : colelction) {
            if (sb.length() > 0) {
                sb.append(",'").append(obj).append('\'');

            } else {
                sb.append('\'').append(obj).append('\'');
            }
        }
        return sb.toString();
    }

    /**
     * 将Object [] 以逗号分隔符合并成字符串输出
     *
     * @param objs 对象
     * @return 字符串
     */
    public static String objs2str(Object[] objs) {
        StringBuilder sb = new StringBuilder();

        // Joins without quotes, e.g. {1,"x"} gives 1,x; an element whose text is empty at the
        // start leaves the builder empty, so the next element gets no leading comma.
        for (Object obj : objs) {
            if (sb.length() > 0) {
                sb.append(',').append(obj);
            } else {
                sb.append(obj);
            }
        }

        return sb.toString();

    }

    /**
     * 将字符串以指定分隔符拆分后转化为（装入）到Object数组
     *
     * @param str   字符串
     * @param regex 分隔符
     * @return 对象
     */
    public static Object[] str2objs(String str, String regex) {
        // Null input gives null rather than an empty array.
        if (null == str) {
            return null;
        }

        // regex is a regular expression, so delimiters such as "|" or "." need escaping; split
        // also drops trailing empty pieces, so "a,b,," with "," gives [a, b].
        String[] splitStrs = str.split(regex);

        Object[] objs = null;
        // Input made only of delimiters, e.g. ",," with ",", splits into an empty array and the
        // method then returns null.
        if (splitStrs.length > 0) {
            objs = new Object[splitStrs.length];
        }

        if (objs != null) {
            // Copies the pieces into a genuine Object[] rather than handing back the String[]
            // typed as Object[].
            System.arraycopy(splitStrs, 0, objs, 0, splitStrs.length);
        }

        return objs;

    }

    /**
     * 将字符串以指定分隔符拆分后转化为（装入）到Long数组
     *
     * @param str   字符串
     * @param regex 分隔符
     * @return 对象
     */
    public static Long[] strids2Longs(String str, String regex) {
        if (null == str) {
            return null;
        }

        String[] splitStrs = str.split(regex);

        List<Long> objs = new ArrayList<Long>();

        for (String splitStr : splitStrs) {
            // Empty pieces are skipped, so "1,,2" with "," yields [1, 2]; any non-numeric piece
            // makes Long.parseLong throw NumberFormatException, which is not caught here.
            if (!StringUtils.isEmpty(splitStr)) {
                objs.add(Long.parseLong(splitStr));
            }
        }
        return objs.toArray(new Long[0]);

    }

    /**
     * 将字符串以指定分隔符拆分后转化为（装入）到List中，注意忽略空对象
     *
     * @param str   字符串
     * @param regex 分隔符
     * @return 对象
     */
    public static List str2List(String str, String regex) {
        // Unlike str2objs, null input gives an empty mutable list, not null.
        List objs = new ArrayList();
        if (null == str) {
            return objs;
        }

        Object[] splitStrs = str.split(regex);
        // Pieces from split are never null, so the loop keeps every piece, including empty middle
        // ones: "a,,b" yields [a, "", b].
        if (splitStrs == null || splitStrs.length == 0) {
            return objs;
        }
        for (Object obj : splitStrs) {
            if (obj != null) {
                objs.add(obj);
            }
        }

        return objs;

    }

    /**
     * 处理getBigDecimal() 含空指针的错误
     *
     * @param obj 对象
     * @return BigDecimal
     */
    public static BigDecimal getBigDecimalPro(Object obj) {
        String val = null;

        // Null or whitespace-only input becomes zero; any other text, such as "abc" or a number
        // with surrounding spaces, goes to the BigDecimal constructor unchanged and throws
        // NumberFormatException.
        if (null == obj || obj.toString().trim().length() == 0) {
            val = "0";
        } else {
            val = obj.toString();
        }

        return new BigDecimal(val);

    }

    /**
     * 对象转化成BigDecimal数值 <br>
     * param 为空时返回BigDecimal.ZERO
     *
     * @param value 值
     * @return value转化后的BigDecimal
     */
    public static BigDecimal getBigDecimal(Object value) {

        // Blank input returns ZERO; unparsable text is logged and rethrown as KDBizException
        // carrying the parse message, unlike getBigDecimalPro, which lets NumberFormatException
        // escape.
        BigDecimal data = BigDecimal.ZERO;

        if (!StringUtils.isBlank(value)) {
            try {
                data = new BigDecimal(value.toString());
            } catch (NumberFormatException ee) {
                log.error(ee);
                throw new KDBizException(ee.getMessage());
            }

        }

        return data;

    }

    /**
     * 将List<Integer>转成输出数组
     *
     * @param list 列表
     * @return 数组
     */
    public static int[] list2Array(List<Integer> list) {
        int[] intArray = new int[list.size()];

        for (int i = 0; i < list.size(); i++) {
            // Each Integer is unboxed, so a null element throws NullPointerException.
            intArray[i] = list.get(i);
        }

        return intArray;

    }

    /**
     * 根据日期特性产生单号
     *
     * @param obj 对象
     * @return String
     */
    public static String getBillnoByDate(Object obj) {
        // The obj argument is not read; the number depends only on the current local time, to
        // millisecond resolution.
        Calendar calendar = Calendar.getInstance();

        return DateUtil.date2str(calendar.getTime(), "yyyyMMdd_HHmmssSSS");
    }

    /**
     * 生成唯一码，值类型为String
     *
     * @return 唯一键值
     */
    public static synchronized String getUniqueKey() {
        // seq is a local starting at 0 on every call, so each call adds 1 to a fresh random long,
        // wrapping on overflow; synchronized serializes concurrent callers.
        long seq = 0;
        SecureRandom secRandom = new SecureRandom();
        seq = seq + 1;
        long val = (secRandom.nextLong() + seq);
        // A negative value's leading minus becomes A, e.g. -42 gives A42, so keys contain only
        // digits and possibly a leading A.
        String uniqueKey = String.valueOf(val).replaceFirst("-", "A");

        return uniqueKey;

    }

    /**
     * 将字符串以指定分隔符拆分后转化为（装入）到String数组
     *
     * @param str   字符串
     * @param regex 分隔符
     * @return String对象
     */
    public static String[] str2Strings(String str, String regex) {
        // Same as str2objs but keeps the String[] type; null input, or input made only of
        // delimiters, returns null.
        if (null == str) {
            return null;
        }

        String[] splitStrs = str.split(regex);

        String[] objs = null;
        if (splitStrs.length > 0) {
            objs = new String[splitStrs.length];
        }

        if (objs != null) {
            System.arraycopy(splitStrs, 0, objs, 0, splitStrs.length);
        }

        return objs;

    }

    /**
     * 根据用户类型名称获取用户类型ID
     *
     * @param userTypeName 用户类型名称
     * @return ID
     */
    public static final Long getUserTypeByName(String userTypeName) {
        // Builds the nested filter shape {"name": {"=": userTypeName}}: outer key is the field,
        // inner key the comparison operator, inner value the operand.
        HashMap<String, Object> typeMap = new HashMap<>();
        typeMap.put("=", userTypeName);
        Map<String, Map<String, Object>> map = new HashMap<>();
        map.put("name", typeMap);
        DynamicObjectCollection typeList =
                ORMUtil.queryDynamicObjectCollection("bos_usertype", "id,name", map);
        // Returns the id only when exactly one bos_usertype row matches; zero or several matches
        // give null, so callers must handle a null Long.
        return typeList.size() == 1 ? typeList.get(0).getLong("id") : null;
    }

    /**
     * 获取查询子句，内层Map的键为比较符，值为比较值
     */
    @Deprecated
    public static final ArrayList<QFilter> getQueryListFilter(Map<String, Map<String, Object>> mapMap) {
        // Each inner entry becomes its own QFilter(field, operator, value), so {"qty": {">=": 1,
        // "<=": 9}} yields two filters; the list is sized by field count and grows when a field
        // has several operators.
        ArrayList<QFilter> qFilters = new ArrayList<>(mapMap.size());
        QFilter qFilter;
        for (Map.Entry<String, Map<String, Object>> entry : mapMap.entrySet()) {
            Map<String, Object> cpVal = entry.getValue();
            for (Map.Entry<String, Object> objectEntry : cpVal.entrySet()) {
                qFilter = new QFilter(entry.getKey(), objectEntry.getKey(), objectEntry.getValue());
                qFilters.add(qFilter);
            }
        }
        return qFilters;
    }

    /**
     * 供应商应用各个实例应用的id
     */
    public static ArrayList<String> getBizAppId() {
        // 供应商云id
        DynamicObjectCollection bizAppsByCloudIDs = BizAppServiceHelp.getAllBizAppsByCloudID("d746ccf2000145ac");
        // Collects the id of each app returned for the fixed cloud id, in the order the service
        // returns them.
        ArrayList<String> bizAppIds = new ArrayList<>();
        for (DynamicObject dynamicObject : bizAppsByCloudIDs) {
            bizAppIds.add(dynamicObject.getString("id"));
        }

        return bizAppIds;

    }

    /**
     * 按物料的计量单位换算关系将数量换算为目标单位的数量
     */
    public static BigDecimal getDesQtyConv(final DynamicObject material, final DynamicObject srcUnit,
                                           final BigDecimal srcQty, final DynamicObject desUnit) {
        // A null quantity gives zero; a missing material or unit returns the quantity unconverted,
        // as does a unit converted to itself, which avoids a conversion lookup.
        if (srcQty == null)
            return BigDecimal.ZERO;
        if (material == null || srcUnit == null || desUnit == null)
            return srcQty;
        if (srcUnit.getPkValue().equals(desUnit.getPkValue()))
            return srcQty;

        // The casts require Long primary keys; any other key type throws ClassCastException.
        return getDesConvQty((Long) material.getPkValue(), (Long) srcUnit.getPkValue(), srcQty, desUnit);
    }

    /**
     * Overload for callers holding ids instead of loaded objects; same short-circuits as the
     * object version, comparing srcUnitId with desUnit's primary key by equals.
     */
    public static BigDecimal getDesQtyConv(final Long materialId, final Long srcUnitId,
                                           final BigDecimal srcQty, final DynamicObject desUnit) {
        if (srcQty == null)
            return BigDecimal.ZERO;
        if (materialId == null || srcUnitId == null)
            return srcQty;
        if (desUnit == null || srcQty == null)
            return srcQty;
        if (srcUnitId.equals(desUnit.getPkValue()))
            return srcQty;

        return getDesConvQty(materialId, srcUnitId, srcQty, desUnit);
    }

    private static BigDecimal getDesConvQty(final Long materialId, final Long srcUnitId,
                                            final BigDecimal srcQty, final DynamicObject desUnit) {
        BigDecimal qty = BigDecimal.ZERO;

        // Fetches the material-specific conversion from source to target unit; a missing
        // conversion or a zero numerator returns ZERO, not the source quantity.
        DynamicObject muConv = BaseDataServiceHelper.getMUConv(materialId, srcUnitId, (Long) desUnit.getPkValue());
        // 数值转换参数
        if (muConv == null || muConv.getInt("numerator") == 0)
            return qty;
        // 精度
        int precision = desUnit.getInt("precision");
        // 精度类型
        String precisionAccount = desUnit.getString("precisionaccount");
        // Conversion happens only when precisionaccount has a value; otherwise the result stays
        // ZERO.
        if (StringUtils.isNotEmpty(precisionAccount)) {
            // 精度类型转换
            int account = desUnit.getInt("precisionaccount");
            // HALF_UP by default, DOWN for precisionaccount 2 and UP for precisionaccount 3.
            int unitPrecisionType = BigDecimal.ROUND_HALF_UP;
            if (account == 2) {
                unitPrecisionType = BigDecimal.ROUND_DOWN;
            } else if (account == 3) {
                unitPrecisionType = BigDecimal.ROUND_UP;
            }
            // qty = srcQty × numerator ÷ denominator at the target precision, e.g. 10 with 1/3 at
            // precision 2 gives 3.33 under HALF_UP or DOWN and 3.34 under UP; a zero denominator
            // throws ArithmeticException.
            qty = srcQty.multiply(new BigDecimal(muConv.getInt("numerator")))
                    .divide(new BigDecimal(muConv.getInt("denominator")), precision, unitPrecisionType);
        }
        return qty;
    }

    /**
     * @Description 获取当前域名地址 , 处理'/'
     */
    public static String getDomainUrlWidthouSlash() {
        String domainUrl = UrlService.getDomainContextUrl();

        // Cuts at the last slash, so "host/ctx/" becomes "host/ctx" and any whitespace after that
        // slash is dropped with it; only one trailing slash is removed.
        if (StringUtils.isNotBlank(domainUrl) && domainUrl.trim().endsWith("/")) {
            domainUrl = domainUrl.substring(0, domainUrl.lastIndexOf('/'));
        }

        return domainUrl;

    }

    public static List<Object> stringList2objList(Collection<String> strings) {
        // Each string that parses as a long becomes a Long, any other stays a String, so
        // ["12","ab"] gives [12L, "ab"]; a null element fails parsing and is kept as null.
        List<Object> list = new ArrayList<Object>(strings.size());
        Object obj;
        for (String string : strings) {
            try {
                obj = Long.valueOf(string);
            } catch (NumberFormatException e) {
                obj = string;
            }
            list.add(obj);
        }
        return list;
    }

    public static List<Object> stringObjList2longObjList(Collection<Object> strings) {
        // Parses each element's String.valueOf text, so Integer 7 becomes Long 7 and a null
        // element, read as "null", fails parsing and stays null.
        List<Object> list = new ArrayList<Object>(strings.size());
        Object obj;
        for (Object string : strings) {
            try {
                obj = Long.valueOf(String.valueOf(string));
            } catch (NumberFormatException e) {
                obj = string;
            }
            list.add(obj);
        }
        return list;
    }

    public static String integerList2str(List<Integer> integerList) {
        // Joins with the ideographic comma 、, e.g. [1,2,3] gives 1、2、3; the index test means null
        // elements still get separators.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < integerList.size(); ++i) {
            Integer integer = integerList.get(i);
            if (i != integerList.size() - 1) {
                sb.append(integer).append('、');
            } else {
                sb.append(integer);
            }
        }
        return sb.toString();
    }

    /**
     * @Description 统一提供一个 String to Long 的转换方式
     */
    public static long parseLong(String value) {
        // Null, empty or non-numeric input is logged and yields 0, the same value the text "0"
        // gives.
        long l = 0;
        try {
            l = Long.parseLong(value);
        } catch (NumberFormatException e) {
            CommonUtil.log.error("parse String to long Exception:", e.getMessage());
        }
        return l;
    }

    /**
     * 字符串获取md5码
     */
    public static String md5Hex(String data) {
        // Hex MD5 of the string's UTF-8 bytes, as 32 lowercase hex characters.
        return DigestUtils.md5Hex(data);
    }

    /**
     * 获取输入流的Byte[]
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        // Reads the stream to its end into a new array without closing it; closing stays with the
        // caller.
        return ByteStreams.toByteArray(in);
    }

    public static void check(final OperationResult rs) {
        // A failed result throws KDBizException with each error or validation message on its own
        // CRLF-separated line, falling back to the result's general message when there are none;
        // successful results return silently.
        if (!rs.isSuccess()) {
            StringBuilder sb = new StringBuilder();
            for (IOperateInfo op : rs.getAllErrorOrValidateInfo()) {


                if (sb.length() > 0) {
                    sb.append("\r\n");
                }
                sb.append(op.getMessage());
            }
            if (sb.length() == 0) {
                throw new KDBizException(rs.getMessage());
            }
            throw new KDBizException(sb.toString());
        }
    }


    /**
     * 新建不含option动态实体
     */
    public static DynamicObject createDefaultDyn(String entityKey) {
        return BusinessDataServiceHelper.newDynamicObject(entityKey, true, OperateOption.create());
    }

    /*
     * @Description 直接返回long型lsit，省去每次都需要转换一次
     * @Input 采购订单外部分录ID
     * @Return long型List
     */
    public static List<Long> getLongList(Object poEntryIdList) {
        // 进来的list 要么是set,要么是 list
        List<Object> srcList = null;

        // Lists are used directly and sets are copied; any other value, null included, gives an
        // empty result. Elements are parsed from their String.valueOf text, so "12" and 12 both
        // become 12L, while a non-numeric or null element throws NumberFormatException.
        if (poEntryIdList instanceof List) {
            srcList = (List<Object>) poEntryIdList;
        } else if (poEntryIdList instanceof Set) {
            srcList = new ArrayList<>((Set<Object>) poEntryIdList);
        } else {
            srcList = new ArrayList<>(1024);
        }

        List<Long> list = new ArrayList<Long>(srcList.size());
        for (Object poentryid : srcList) {
            list.add(Long.parseLong((String.valueOf(poentryid))));
        }
        return list;
    }

    /**
     * @Description 值是否修改 ，值比对
     */
    public static boolean isRealChanged(Object oldObject , Object newObject) {
        // A null on only one side counts as a change; null on both sides does not.
        if(oldObject == null && newObject == null) {
            return false ;
        } else if(oldObject == null) {
            return true ;
        }else if(newObject == null) {
            return true ;
        }
        // Numbers are compared by value, so 1.0 and 1.00 are no change. A String new value is
        // parsed as BigDecimal, so non-numeric text throws NumberFormatException; an equal String
        // number falls through to the checks below.
        if(oldObject instanceof BigDecimal) {
            if(newObject instanceof BigDecimal) {
                return ((BigDecimal) oldObject).compareTo((BigDecimal)newObject) != 0 ;
            } else if(newObject instanceof String &&((BigDecimal)oldObject).compareTo(new BigDecimal(newObject.toString())) != 0) {
                return true;
            }
        }
        // Timestamp extends Date, so the Date test also covers it and both sides are compared as
        // epoch milliseconds; a new value that is not a date counts as 0, so any old date other
        // than the epoch reports a change.
        if(oldObject instanceof Timestamp || oldObject instanceof Date){
            Long oldvalue = 0L;
            Long newvalue = 0L;
            if(oldObject instanceof Timestamp) {
                oldvalue = ((Timestamp)oldObject).getTime();
            }
            if(oldObject instanceof Date ) {
                oldvalue = ((Date)oldObject).getTime();
            }
            if(newObject instanceof Timestamp) {
                newvalue = ((Timestamp)newObject).getTime();
            }
            if(newObject instanceof Date ) {
                newvalue = ((Date)newObject).getTime();
            }
            if(!newvalue.equals(oldvalue)) {
                return true;
            }
        } else if(oldObject.getClass().isAssignableFrom(newObject.getClass())) {
            // 根据 pkvalue 判断是否改变
            if(newObject instanceof DynamicObject) {
                // Reached only when the new value's class is the old value's class or a subclass;
                // otherwise, e.g. an old Long against a new Integer, the method reports no change.
                // Entities compare by primary key, so a reloaded copy of the same row is
                // unchanged.
                return !((DynamicObject)newObject).getPkValue().equals(((DynamicObject)oldObject).getPkValue());
            } else if (newObject instanceof OrmLocaleValue && oldObject instanceof OrmLocaleValue){
                // Localized values count as changed when either side's current-locale value is
                // null, even if both are; equal texts fall through to false.
                if(((OrmLocaleValue)newObject).getLocaleValue() == null) {
                    return true;
                }else if(((OrmLocaleValue)oldObject).getLocaleValue() == null) {
                    return true;
                }else if(!((OrmLocaleValue)oldObject).getLocaleValue().equals(((OrmLocaleValue)newObject).getLocaleValue())) {
                    return true ;
                }
            } else {
                return !oldObject.equals(newObject);
            }
        }
        // Also reached for a BigDecimal old value against a numerically equal String, and for
        // localized values with equal text.
        return false;
    }
}
