/*
 * Measures the milliseconds elapsed since construction on the monotonic nanoTime clock, dropping
 * partial milliseconds: 1,999,999 ns reads as 1.
 */
package kd.scm.common.util;

/**
 * 简单计时器：从创建起经过的毫秒数
 */
public class LowTimer {

	private final long start = System.nanoTime();

	public long msValue() {
		return (System.nanoTime() - start) / 1000000L;
	}
}
