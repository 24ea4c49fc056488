/*
 * Maps a system administrative-division id to the address record of one e-mall platform and
 * returns that address's long number, its last segment, its full name or its short name. Every
 * public getter starts from getEmalAddressRelDObj, which looks up the matched relation row in
 * pbd_maladdressrel. getLongNumber and the number getters read that row's longnumber, while
 * getFullName and getName follow its emaladdress link into pbd_emaladdress. For some platforms an
 * unmatched division is retried once with its parent division. Lookups that find nothing yield an
 * empty string, except getNumberArr and getNumber, which yield null.
 */
package kd.scm.common.ecapi.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 
 * 映射1-多系统地址编码工具
 */
@SdkDeprecated
public class AddressUtil {

    /**
     * Entities queried: the platform address, the relation from system division to platform
     * address, and the system administrative division, whose parent is used for the fallback
     * lookup.
     */
    private static final String ADDRESS_ENTITY = "pbd_emaladdress";
    private static final String MALADDRESSREL_ENTITY = "pbd_maladdressrel";
    private static final String BD_ADMINDIVISION = "bd_admindivision";
    
    /**
     * Fields of the relation entity used to filter by platform, system division and match state.
     */
    private static final String EMALTYPE = "emaltype";
    private static final String ADDRESS = "addressid";
    private static final String MATCH_STATUS = "matchstatus";

    /**
     * Returns the relation row (longnumber and emaladdress) matched for addressId on the platform,
     * or null. The platform and match-status filter is built once and reused by the parent retry,
     * so both queries select the same platform and status.
     */
    private static DynamicObject getEmalAddressRelDObj(Long addressId, String emalType) {
        // A JDPRO caller is looked up under the JD platform value, so both share JD's relation
        // rows; any other type is used as given.
        QFilter filter = new QFilter(EMALTYPE, QCP.equals, StringUtils.equals(emalType, EcPlatformEnum.ECPLATFORM_JDPRO.getVal())? EcPlatformEnum.ECPLATFORM_JD.getVal():emalType);
        filter.and(new QFilter(MATCH_STATUS, QCP.equals, '2'));
        DynamicObject dyo = QueryServiceHelper.queryOne(MALADDRESSREL_ENTITY, "longnumber, emaladdress", new QFilter[] { filter , new QFilter(ADDRESS, "=", addressId)});
        // 未匹配到地址时，部分商城改用上级行政区划再查询
        if (dyo == null && isNeedFindParent(emalType)) {
            // Reads the parent of the division whose id is addressId; if that division does not
            // exist the lookup ends with null. Only one level is climbed: if the parent has no
            // matched row either, the second query returns null.
            DynamicObject parentDyo = QueryServiceHelper.queryOne(BD_ADMINDIVISION, "parent", new QFilter[] { new QFilter("id", QCP.equals, addressId)});
            if (parentDyo == null) {
                return null;
            }
            return QueryServiceHelper.queryOne(MALADDRESSREL_ENTITY, "longnumber, emaladdress", new QFilter[] { filter , new QFilter(ADDRESS, "=", parentDyo.getLong("parent"))});
        }
        return dyo;
    }

    /**     
     * 查询是否需要查找父级
     * @param emalType
     * @return boolean
     */
    private static boolean isNeedFindParent(String emalType) {
        // True for five platform types (XFS, XY, CG, SUNING, DL); every other type, JD included,
        // gets no parent fallback.
        return EcPlatformEnum.ECPLATFORM_XFS.getVal().equals(emalType) ||
               EcPlatformEnum.ECPLATFORM_XY.getVal().equals(emalType) ||
               EcPlatformEnum.ECPLATFORM_CG.getVal().equals(emalType) ||
               EcPlatformEnum.ECPLATFORM_SUNING.getVal().equals(emalType)||
               EcPlatformEnum.ECPLATFORM_DL.getVal().equals(emalType);
    }
    

    /**
     * 关联系统地址DynamicObject
     * @param addressId
     * @param emalType
     * @return
     */
    private static DynamicObject getEmalAddressDObj(Long addressId, String emalType) {
        DynamicObject emalAddressRelDObj = getEmalAddressRelDObj(addressId, emalType);
        if (emalAddressRelDObj == null) {
            return null;
        }
        // The relation's emaladdress value is read as a string and matched against the platform
        // address id.
        QFilter filter = new QFilter("id", QCP.equals, emalAddressRelDObj.getString("emaladdress"));
        return QueryServiceHelper.queryOne(ADDRESS_ENTITY, "name,fullname,longnumber", new QFilter[] { filter });
    }

    /**
     * 查询通用系统地址的长编码
     * @param addressId
     * @param emalType
     * @return long number
     */
    public static String getLongNumber(Long addressId, String emalType) {        
        DynamicObject obj = getEmalAddressRelDObj(addressId, emalType);
        if (obj != null) {
            return obj.getString("longnumber");
        }
        return "";
    }

    /**
     * 查询通用地址的长编码
     * @param addressId
     * @param emalType
     * @return 通用地址长编码的数组
     */
    public static String[] getNumberArr(Long addressId, String emalType) {
        // 长编码
        String longNumber = getLongNumber(addressId, emalType);
        if (longNumber.isEmpty()) {
            return null;
        }
        // 以数组形式 返回
        return longNumber.split("\\.");
    }

    /**
     * 查询通用地址编码
     * @param addressId
     * @param emalType
     * @return address_number
     */
    public static String getNumber(Long addressId, String emalType) {
        // A missing mapping returns null here; getNumberArr then runs the same lookup again to
        // split the value.
        String longNumber = getLongNumber(addressId, emalType);
        if (longNumber.isEmpty()) {
            return null;
        }
        String[] arr = getNumberArr(addressId, emalType);
        // A long number made only of dots, such as ".", splits to an empty array and yields an
        // empty string.
        if (arr == null || arr.length == 0) {
            return "";
        }
        // Returns the last dot-separated segment, e.g. longnumber 11.1101.110101 gives 110101.
        return arr[arr.length - 1];
    }

    /**
    * 
    * 查询通用系统地址全名称
    * @param addressId
    * @param emalType
     * @return full name
    */
    public static String getFullName(Long addressId, String emalType) {

        // Goes through the relation row to the platform address, so the same parent fallback
        // applies.
        DynamicObject obj = getEmalAddressDObj(addressId, emalType);
        if (obj != null) {
            return obj.getString("fullname");
        }
        return "";
    }
    
    /**
     * 
     * 查询通用地址简写名称
     * @param addressId
     * @param emalType
     * @return
     */
    public static String getName(Long addressId, String emalType) {

        DynamicObject obj = getEmalAddressDObj(addressId, emalType);
        if (obj != null) {
            return obj.getString("name");
        }
        return "";
    }
}
