/*
 * Returns the same filter, billstatus = 'C', whatever entityId is passed.
 */
package kd.scm.common.sdk;

import kd.bos.orm.query.QFilter;
import kd.sdk.scm.srm.extpoint.IMainPage1NoticeService;

/**
 * 工作台公告卡片默认过滤条件：只显示已审核的公告
 */
public class MainPage1NoticeDefService implements IMainPage1NoticeService {

    @Override
    public QFilter getNoticeFilter(String entityId) {
        return new QFilter("billstatus", "=", "C");
    }
}
