/*
 * Routes a log info object by its type. Null input is ignored. "faillog" entries are published to
 * the scdatahandlelog_queue in the scm region, and every other entry is saved directly through
 * ScDataHandleLogHelper.saveinfo.
 */
package kd.scm.common.helper.scdatahandle.log;

import kd.bos.mq.MQFactory;
import kd.bos.mq.MessagePublisher;
import kd.scm.common.helper.scdatahandle.ScDataHandleLogHelper;
import kd.scm.common.helper.scdatahandle.entity.ScDataHandleLogInfo;

/**
 * 日志处理对象
 *
 */
public class ScDataHandleLog implements IScDataHandleLog{


    /**
     * logtype 日志类型 faillog 失败日志 successlog 成功日志
     * @param scDataHandleLogInfo
     */
    @Override
    public void info(ScDataHandleLogInfo scDataHandleLogInfo) {
        if(scDataHandleLogInfo == null){
            return;
        }
        //失败的日志信息发送到队列。
        if("faillog".equals(scDataHandleLogInfo.getLogType())){
            // A publisher is created for each call and closed in finally, even if publish throws.
            MessagePublisher pub = MQFactory.get().createSimplePublisher("scm", "scdatahandlelog_queue");
            try {
                pub.publish(scDataHandleLogInfo);
            } finally {
                if (pub != null) {
                    pub.close();
                }
            }
        } else {
            // Covers "successlog" as well as null or unrecognised types.
            ScDataHandleLogHelper.saveinfo(scDataHandleLogInfo);
        }

    }
}
