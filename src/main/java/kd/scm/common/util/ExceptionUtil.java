/*
 * Turns failures into text: a throwable's stack trace, the messages of operation errors, the fail
 * messages of bill push reports, and a formatted block that adds the current request's trace id.
 * Each method builds its string in memory with a StringBuilder or StringWriter, and the methods
 * share no state.
 */
package kd.scm.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.SourceBillReport;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.sdk.annotation.SdkDeprecated;

public class ExceptionUtil {

    /**
     * 功能描述：获取异常栈信息
     *
     * @param throwable 异常
     * @return String
     */
	@SdkDeprecated
    public static String getStackTrace(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            throwable.printStackTrace(pw);
            // The return value is computed before the finally block closes the writer, so the
            // trace text is already complete when returned.
            return sw.toString();
        } finally {
            pw.close();
        }
    }

    /**
     * 获取错误详细信息
     *
     * @param errorList 错误消息列表
     * @return String
     */
	@SdkDeprecated
    public static String getErrorInfoDetails(List<IOperateInfo> errorList) {
        StringBuilder sb = new StringBuilder();
        // Each message is followed by the platform line separator; an empty list yields an empty
        // string.
        errorList.forEach(error -> sb.append(error.getMessage()).append(System.lineSeparator()));
        return sb.toString();
    }

    /**
     * 获取单据下推的错误信息
     *
     * @param res 操作结果
     * @return String
     */
    public static String getBillPushReportsErrorMsg(ConvertOperationResult res) {
        StringBuilder sb = new StringBuilder();
        List<SourceBillReport> reports = res.getBillReports();
        // A null or empty report list yields an empty string; fail messages are joined with no
        // separator between them.
        if (null != reports && reports.size() > 0) {
            reports.forEach(report -> sb.append(report.getFailMessage()));
        }
        return sb.toString();
    }
    
    public static String wrapExceptionErrorInfo(Throwable ex){
		 StringBuilder oSB = new StringBuilder();
		  oSB.append("Program Exception, ");
		  // The trace id comes from RequestContext.get(), so it reflects the request running on
		  // the current thread.
		  oSB.append("TraceId: ").append(RequestContext.get().getTraceId()).append(", ");
		  oSB.append("Exception Messages: ").append(ex.getMessage()).append("\r\n");
		  StringWriter sw = new StringWriter();
		  PrintWriter pw = new PrintWriter(sw);
		  ex.printStackTrace(pw);
		  oSB.append("StackTrace: ").append("\r\n");
		  // This block uses \r\n line breaks, unlike getErrorInfoDetails, which uses the platform
		  // separator.
		  oSB.append(sw.getBuffer().toString()).append("\r\n");
		  return oSB.toString();
	}
}
