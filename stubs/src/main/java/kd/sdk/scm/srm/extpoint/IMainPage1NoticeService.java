// Stand-in for the SDK's IMainPage1NoticeService: the extension point giving the workbench notice card its filter.
package kd.sdk.scm.srm.extpoint;

import kd.bos.orm.query.QFilter;

public interface IMainPage1NoticeService {
	QFilter getNoticeFilter(String entityId);
}
