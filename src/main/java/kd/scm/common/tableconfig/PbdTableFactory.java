/*
 * Chooses the data handler for a table request. getTableConfig queries the enabled pbd_tableconfig
 * record that matches the context's entity key, optional config number and optional appId.
 * getHandle instantiates the class named in that record's plugin field, falling back to
 * PbdTableConfigHandle when there is no record, no plugin name or the class cannot be created.
 */
package kd.scm.common.tableconfig;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class PbdTableFactory {


    public static IPbdDataHandle getHandle(TableContext context) {
        DynamicObject obj = getTableConfig(context);
        IPbdDataHandle handle = null;
        if (null != obj) {
            String plugin = obj.getString("plugin");
            if (StringUtils.isNotEmpty(plugin)) {
                handle = createInstanceByQualifiedName(plugin);
            }
        }
        if(null == handle){
            handle = new PbdTableConfigHandle();
        }
        return handle;

    }

    public static DynamicObject getTableConfig(TableContext context) {
        String tableConfig = context.getTableConfigNumber();
        QFilter filter = new QFilter("bizobject", "=", context.getEntityKey());
        if(StringUtils.isNotEmpty(tableConfig)){
            filter.and("number", "=" , tableConfig);
        }
        filter.and("enable" , "=", "1");
        Map<String, Object> params = context.getParams();
        if (null != params) {
            Object appId = params.get("appId");
            if (StringUtils.isNotBlank(appId)) {
                filter.and("bizappid.number", "=", appId);
            }

        }
        // Default-flagged configs sort first, newest first among ties; the query keeps one row, so
        // that row decides.
        String orderBys = "isdefault desc,createtime desc";
        DynamicObject obj = null;
        DynamicObjectCollection objs = QueryServiceHelper.query("pbd_tableconfig", "id,number,plugin", filter.toArray(), orderBys, 1);
        if (null != objs && objs.size() > 0) {
            obj = objs.get(0);
        }
        return obj;

    }

    // 按类全名创建插件实例，失败时返回null
    private static <E> E createInstanceByQualifiedName(String extPluginName) {
        E instance = null;
        try {
            // Uses the class's public no-argument constructor; a missing class or failed
            // construction is swallowed and null returned, which getHandle turns into the default
            // handler.
            instance = (E) Class.forName(extPluginName).newInstance();
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException ext) {
        }
        return instance;
    }

}
