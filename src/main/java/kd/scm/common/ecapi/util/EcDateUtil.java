/*
 * Takes the current time from TimeServiceHelper.now(), not the JVM clock, and formats it with
 * DateUtil.FORMAT_PARTEN2.
 */
package kd.scm.common.ecapi.util;

import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.common.util.DateUtil;

/**
 * 电商接口日期工具。
 */
public class EcDateUtil {

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss（京东接口的 timestamp 参数）。
     */
    public static String getFormatCurrentTime() {
        return DateUtil.date2str(TimeServiceHelper.now(), DateUtil.FORMAT_PARTEN2);
    }
}
