/*
 * Carries one entry of data handling log from the code that fills it to an IScDataHandleLog
 * implementation. It is a plain mutable bean: every field starts as null and keeps whatever the
 * setters store, with no checks. toString prints only a subset of the fields.
 */
package kd.scm.common.helper.scdatahandle.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 协同数据处理日志信息（失败日志经消息队列传递，需可序列化）
 */
public class ScDataHandleLogInfo implements Serializable {

    /**
     * Changing this value makes instances serialized with the old value fail to deserialize,
     * including entries already sent.
     */
    private static final long serialVersionUID = 1L;

    /** 日志类型：faillog 失败日志，successlog 成功日志 **/
    private String logType;
    /** 失败数据（pbd_scdatahandlefail）主键 **/
    private String failDataHandle;
    /** 处理状态 **/
    private String state;
    /** 单据实体描述 **/
    private String entityDesc;
    /** 操作描述 **/
    private String operateDesc;
    /** 自定义参数-配置 **/
    private String config;
    private String configTag;
    /** 自定义参数-参数 **/
    private String params;
    private String paramsTag;
    /** 创建人名称 **/
    private String userName;
    /** 创建时间 **/
    private Date createTime;
    /** 协同数据处理元数据（主键或对象） **/
    private Object scDataHandle;
    /** 监控应用id **/
    private String logAppId;
    /** 日志维度 **/
    private String logDim;
    /** 请求跟踪id **/
    private String traceId;
    /** 业务结果 **/
    private String result;
    private String resultTag;

    public String getLogType() {
        return logType;
    }

    /**
     * Any string is accepted; values other than faillog and successlog are not rejected here.
     */
    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getFailDataHandle() {
        return failDataHandle;
    }

    public void setFailDataHandle(String failDataHandle) {
        this.failDataHandle = failDataHandle;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getEntityDesc() {
        return entityDesc;
    }

    public void setEntityDesc(String entityDesc) {
        this.entityDesc = entityDesc;
    }

    public String getOperateDesc() {
        return operateDesc;
    }

    public void setOperateDesc(String operateDesc) {
        this.operateDesc = operateDesc;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getConfigTag() {
        return configTag;
    }

    public void setConfigTag(String configTag) {
        this.configTag = configTag;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getParamsTag() {
        return paramsTag;
    }

    public void setParamsTag(String paramsTag) {
        this.paramsTag = paramsTag;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * The Date reference is stored as given, so later changes to that Date object show up in this
     * entry.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Object getScDataHandle() {
        return scDataHandle;
    }

    /**
     * The field is declared as Object, so serialization succeeds only if the stored value is
     * itself Serializable, such as a Long key. A non-serializable object makes writing the entry
     * fail with NotSerializableException.
     */
    public void setScDataHandle(Object scDataHandle) {
        this.scDataHandle = scDataHandle;
    }

    public String getLogAppId() {
        return logAppId;
    }

    public void setLogAppId(String logAppId) {
        this.logAppId = logAppId;
    }

    public String getLogDim() {
        return logDim;
    }

    public void setLogDim(String logDim) {
        this.logDim = logDim;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResultTag() {
        return resultTag;
    }

    public void setResultTag(String resultTag) {
        this.resultTag = resultTag;
    }

    /**
     * Leaves out config, params, their tags, createTime, scDataHandle, logAppId, logDim and
     * resultTag, so printed entries don't carry configuration or parameter payloads. Null fields
     * print as "null".
     */
    @Override
    public String toString() {
        return "ScDataHandleLogInfo{logType=" + logType + ", failDataHandle=" + failDataHandle + ", state=" + state
                + ", entityDesc=" + entityDesc + ", operateDesc=" + operateDesc + ", userName=" + userName
                + ", traceId=" + traceId + ", result=" + result + "}";
    }
}
