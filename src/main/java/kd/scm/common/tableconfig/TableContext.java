/*
 * Carries one table-data request and its working state between PbdTableFactory and the
 * IPbdDataHandle it picks. getTableConfig reads entityKey, tableConfigNumber and the appId entry
 * of params; the config, user config and data models and the data filter are slots a handler can
 * fill. Every field starts unset, null or false for isUserDefault, until its setter runs.
 */
package kd.scm.common.tableconfig;

import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.scm.common.tableconfig.model.TableUserConfigModel;

/**
 * @Description: 数据处理扩展上下文
 */
public class TableContext {

    String entityKey;

    /**
     * Boxed Long, so it is null until setBillId is called.
     */
    Long billId;

    /** 指定数据配置编码 */
    String tableConfigNumber;

    boolean isUserDefault;

    Map<String,Object> userConfigParams;

    /**
     * Free-form request parameters; getTableConfig uses a non-blank "appId" entry to restrict the
     * config to that application number.
     */
    Map<String,Object> params;

    TableConfigModel configModel;

    TableUserConfigModel userConfigModel;

    /** 表格数据 */
    TableDataModel dataModel;

    QFilter dataFilter;

    public String getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public String getTableConfigNumber() {
        return tableConfigNumber;
    }

    /**
     * A null or empty number leaves the config lookup unrestricted by number, so the default-first
     * ordering picks the record.
     */
    public void setTableConfigNumber(String tableConfigNumber) {
        this.tableConfigNumber = tableConfigNumber;
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public Map<String, Object> getUserConfigParams() {
        return userConfigParams;
    }

    public void setUserConfigParams(Map<String, Object> userConfigParams) {
        this.userConfigParams = userConfigParams;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public TableConfigModel getConfigModel() {
        return configModel;
    }

    public void setConfigModel(TableConfigModel configModel) {
        this.configModel = configModel;
    }

    public TableUserConfigModel getUserConfigModel() {
        return userConfigModel;
    }

    public void setUserConfigModel(TableUserConfigModel userConfigModel) {
        this.userConfigModel = userConfigModel;
    }

    public TableDataModel getDataModel() {
        return dataModel;
    }

    public void setDataModel(TableDataModel dataModel) {
        this.dataModel = dataModel;
    }

    public boolean isUserDefault() {
        return isUserDefault;
    }

    public void setUserDefault(boolean isUserDefault) {
        this.isUserDefault = isUserDefault;
    }

    public QFilter getDataFilter() {
        return dataFilter;
    }

    public void setDataFilter(QFilter dataFilter) {
        this.dataFilter = dataFilter;
    }

}
