// Stand-in for the platform's BizLog: business log lines, written to the platform log.
package kd.bos.logging;

public class BizLog {
	private static final Log LOG = LogFactory.getLog(BizLog.class);

	public static void log(String msg) {
		LOG.info(msg);
	}
}
