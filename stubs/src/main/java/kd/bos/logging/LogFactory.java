// Stand-in for the platform's LogFactory: loggers on java.util.logging.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {
	public static Log getLog(Class<?> cls) {
		return getLog(cls.getName());
	}

	public static Log getLog(String name) {
		final Logger jul = Logger.getLogger(name);
		return new Log() {
			public void debug(String msg) {
				jul.fine(msg);
			}

			public void debug(String msg, Object... args) {
				jul.fine(args.length == 0 ? msg : msg + " " + java.util.Arrays.toString(args));
			}

			public void info(String msg) {
				jul.info(msg);
			}

			public void info(String msg, Object... args) {
				jul.info(args.length == 0 ? msg : msg + " " + java.util.Arrays.toString(args));
			}

			public void warn(String msg) {
				jul.warning(msg);
			}

			public void warn(String msg, Throwable t) {
				jul.log(Level.WARNING, msg, t);
			}

			public void warn(Throwable t) {
				jul.log(Level.WARNING, String.valueOf(t), t);
			}

			public void error(String msg) {
				jul.severe(msg);
			}

			public void error(Throwable t) {
				jul.log(Level.SEVERE, String.valueOf(t), t);
			}

			public void error(String msg, Throwable t) {
				jul.log(Level.SEVERE, msg, t);
			}

			public void error(String msg, Object... args) {
				jul.severe(args.length == 0 ? msg : msg + " " + java.util.Arrays.toString(args));
			}

			public boolean isInfoEnabled() {
				return jul.isLoggable(Level.INFO);
			}
		};
	}
}
