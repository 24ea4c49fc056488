// Stand-in for the platform's ThreadPoolStrategyFactory: hands out an empty strategy.
package kd.bos.unifiedthreadpool.api;

public class ThreadPoolStrategyFactory {
	public static ThreadPoolStrategy create() {
		return new ThreadPoolStrategy();
	}
}
