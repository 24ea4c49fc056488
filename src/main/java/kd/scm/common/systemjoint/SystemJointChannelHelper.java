/*
 * Looks up data channel records of the pbd_scdatachannel entity by id, by joint system type, as
 * the default channel or as the channel numbered cosmichandleservice, and resolves a channel's
 * isc_database_link record. Lookups by id, by type and by connecterp go through the cached loader,
 * while the default-flag lookups call loadSingle directly. getDefaultJointChannelId and
 * getCosmicJointDataChannel both end in getDefaultJointChannelData, which falls back on a system
 * parameter when no record is flagged default. The class keeps no state.
 */
package kd.scm.common.systemjoint;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.common.util.ParamUtil;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 集成数据通道helper
 *
 */
@SdkDeprecated
public final class SystemJointChannelHelper {

    // 根据主键ID，获得集成通道数据
    public static DynamicObject getJointChannelData(String channelId) {
        // Reads through the cache loader, so a repeated lookup of the same id can be served
        // without a new query; the string overload of hasSpecJointType goes through here.
        return BusinessDataServiceHelper.loadSingleFromCache("pbd_scdatachannel", new QFilter[]{new QFilter("id", "=", channelId)});
    }

    //返回当前数据通道
    public static DynamicObject getDefaultChannel(String jointSystemType) {
        // Both conditions must hold: the type reference carries the given joint system type and
        // isdefault is "1". Unlike the other type lookup, this one bypasses the cache.
        return BusinessDataServiceHelper.loadSingle("pbd_scdatachannel", new QFilter[]{new QFilter("jointchanneltype.jointsystemtype", "=", jointSystemType).and(new QFilter("isdefault", "=", "1"))});
    }

    //根据集成系统类型查询集成通道
    public static DynamicObject getJointChannelSystemType(String jointSystemType) {
        return BusinessDataServiceHelper.loadSingleFromCache("pbd_scdatachannel", new QFilter[]{new QFilter("jointchanneltype.jointsystemtype", "=", jointSystemType)});
    }

    // 返回基础资料中的-获得集成通道数据的默认ID号
    public static String getDefaultJointChannelId() {
        String jointChannelId = null;
        // Null comes back when neither a default-flagged channel nor the connecterp fallback
        // yields a record.
        DynamicObject defaultChannel = getDefaultJointChannelData();
        if (defaultChannel != null) {
            jointChannelId = defaultChannel.getString("id");
        }
        return jointChannelId;
    }

    // 判断数据通道对应的集成类型
    public static boolean hasSpecJointType(DynamicObject jointChannelCache, String jointSystemTypeParam) {

        String jointSystemType = null;

        if (jointChannelCache != null) {
            jointSystemType = jointChannelCache.getString("jointchanneltype.jointsystemtype");

        }

        // equals is called on the parameter, so jointSystemTypeParam must be non-null; a null
        // channel leaves jointSystemType null and the result false.
        return jointSystemTypeParam.equals(jointSystemType);
    }

    // 判断数据通道对应的集成类型
    public static boolean hasSpecJointType(String jointChannelData, String jointSystemTypeParam) {

        DynamicObject jointChannelCache = getJointChannelData(jointChannelData);

        return hasSpecJointType(jointChannelCache, jointSystemTypeParam);

    }

    // 取到集成的通道link数据
    public static DynamicObject getJointDataIscLink(DynamicObject jointChannelCache) {

        DynamicObject iscLinkData = null;

        if (jointChannelCache != null) {
            // A set iscdatasource decides the result alone: if its dblink is empty the method
            // returns null without trying isclink, which is read only when iscdatasource itself is
            // null.
            DynamicObject iscDataSource = jointChannelCache.getDynamicObject("iscdatasource");
            if (iscDataSource != null) {
                DynamicObject dblink = iscDataSource.getDynamicObject("dblink");
                if (dblink != null) {
                    iscLinkData = BusinessDataServiceHelper.loadSingle(dblink.getPkValue(), "isc_database_link");
                }
            }
            else {
                DynamicObject iscLinkJointData = jointChannelCache.getDynamicObject("isclink");
                if (iscLinkJointData != null) {
                    iscLinkData = BusinessDataServiceHelper.loadSingle(iscLinkJointData.getPkValue(), "isc_database_link");
                }
            }
        }

        return iscLinkData;

    }

    // 返回基础资料中的-获得集成通道数据
    public static DynamicObject getDefaultJointChannelData() {
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("pbd_scdatachannel",
                new QFilter[]{new QFilter("isdefault", "=", "1")});
        if(dynamicObject == null) {
            // Fallback when no channel is flagged default: the connecterp parameter value is
            // matched against the channel's connecterp field; a null or empty parameter leaves the
            // result null.
            Object connecterp = ParamUtil.getParamObj("eae607fb000143ac", "connecterp");
            if(connecterp != null && !connecterp.toString().isEmpty()){
                dynamicObject =  BusinessDataServiceHelper.loadSingleFromCache("pbd_scdatachannel",
                        new QFilter[]{new QFilter("connecterp", "=", connecterp)});
            }
        }
        return dynamicObject;
    }

    /**
     * 获取（二开）集成通道数据默认数据
     */
    public static DynamicObject getCosmicJointDataChannel() {
        DynamicObject scdatachannelcache = BusinessDataServiceHelper.loadSingleFromCache("pbd_scdatachannel",
                new QFilter[]{new QFilter("number", "=", "cosmichandleservice")});
        // With no channel numbered cosmichandleservice, the default channel chain, including its
        // connecterp fallback, is used instead.
        if(scdatachannelcache == null)
            scdatachannelcache = getDefaultJointChannelData();
        return scdatachannelcache;
    }

}
