// Stand-in for the platform's ThreadPoolFactory: makes a pool from a strategy.
package kd.bos.unifiedthreadpool.api;

public class ThreadPoolFactory {
	public static ThreadExecutorService create(String appName, String poolName, ThreadPoolStrategy strategy) {
		return new ThreadExecutorService(appName + "-" + poolName, strategy);
	}
}
