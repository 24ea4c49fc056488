/*
 * One method receives each filled-in log entry; each implementation decides where it goes.
 */
package kd.scm.common.helper.scdatahandle.log;

import kd.scm.common.helper.scdatahandle.entity.ScDataHandleLogInfo;

/**
 * 协同数据处理日志接口
 */
public interface IScDataHandleLog {

    void info(ScDataHandleLogInfo scDataHandleLogInfo);
}
