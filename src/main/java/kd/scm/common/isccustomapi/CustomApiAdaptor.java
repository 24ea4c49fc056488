/*
 * Base for adaptors that call a custom API by its number and install that API first when it is
 * absent. InvokeISCCustomApi looks up an isc_apic_script record by number. If none is found, it
 * reads a resource file from the classpath, imports the file's text through IscResourceService,
 * queries the new record and runs the enable operation on it. It then always makes the external
 * call. Subclasses implement Invoke by passing a fixed number and resource path.
 */
package kd.scm.common.isccustomapi;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.isc.util.misc.NetUtil;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * Description: 自定义API适配器，用于调用自定义API
 */


public abstract class CustomApiAdaptor<T> {
    private static Log logger = LogFactory.getLog(CustomApiAdaptor.class);
    /**
     * 通过scm-common模块调用自定义API，
     */
    protected T InvokeISCCustomApi(String number,String file,Map<String, Object> params) {
        // The record comes from the cache, and only a null result starts the import branch; an
        // existing record skips it whatever its state.
        DynamicObject customApi = BusinessDataServiceHelper.loadSingleFromCache("isc_apic_script", new QFilter[]{new QFilter("number", "=", number)});
        //判断自定义API是否存在，不存在则导入
        if (customApi == null){
            logger.info("【供应商协同云】模块，customApi is null");
            // The path is resolved from the classpath root, for example
            // resources/scm-common-kuaidi100.dts; when the file is absent nothing is imported.
            URL resource = CustomApiAdaptor.class.getClassLoader().getResource(file);
            if (resource != null){
                logger.info("【供应商协同云】模块，resource为：" + resource.toString());
                try (InputStream in = resource.openStream()) {
                    String jsonStr = NetUtil.readText(in);
                    // Passes the file text and true to importResourceWithPattern; a null return is
                    // what gets logged as success.
                    Object result = DispatchServiceHelper.invokeBizService("isc", "iscb", "IscResourceService", "importResourceWithPattern", new Object[]{jsonStr, true});
                    if (result == null){
                        logger.info("【供应商协同云】模块，编码为：" + number + "的自定义API导入成功。");
                    }
                    // 导入后启用该自定义API
                    DynamicObject iscAPIObj = QueryServiceHelper.queryOne("isc_apic_script", "id", new QFilter[]{new QFilter("number", "=", number)});
                    // Queried again by number after the import; if no record exists yet, the
                    // enable step is skipped.
                    if (iscAPIObj != null){
                        OperateOption option = OperateOption.create();
                        option.setVariableValue("isStrict", String.valueOf(false));
                        option.setVariableValue("ishasright", String.valueOf(true));
                        OperationServiceHelper.executeOperate("enable", "isc_apic_script",
                                new Object[]{iscAPIObj.get("id")},option);
                    }

                } catch (IOException e) {
                    // Only IOException from reading the file is caught; after logging, the
                    // external call below still runs.
                    logger.error("【供应商协同云】模块导入自定义API失败，原因是：",e);
                }
            }
        }
        // Runs whether or not an import happened or succeeded. The cast to T is erased, so a wrong
        // result type fails where the caller uses the value.
        T result = (T)DispatchServiceHelper.invokeExternalService("pbd", number, params);
        if (result == null){
            return null;
        }
        return result;
    }

    /**
     * Implementations pick the API number and resource file and delegate to InvokeISCCustomApi.
     */
    public abstract T Invoke(Map<String, Object> params);

}
