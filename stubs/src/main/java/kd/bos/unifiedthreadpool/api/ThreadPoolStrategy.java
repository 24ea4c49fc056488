// Stand-in for the platform's ThreadPoolStrategy: the sizes of a pool and the task types it serves.
package kd.bos.unifiedthreadpool.api;

import java.util.ArrayList;
import java.util.List;

import kd.bos.unifiedthreadpool.tasktype.TaskType;

public class ThreadPoolStrategy {
	private int maxThreadNum;
	private int minThreadNum;
	private int overflowThreadNum;
	private long threadIdeMinutes;
	private final List<TaskType> taskTypes = new ArrayList<>();

	public void setMaxThreadNum(int maxThreadNum) {
		this.maxThreadNum = maxThreadNum;
	}

	public void setMinThreadNum(int minThreadNum) {
		this.minThreadNum = minThreadNum;
	}

	public void setOverflowThreadNum(int overflowThreadNum) {
		this.overflowThreadNum = overflowThreadNum;
	}

	public void setThreadIdeMinutes(long threadIdeMinutes) {
		this.threadIdeMinutes = threadIdeMinutes;
	}

	public void register(List<TaskType> types) {
		taskTypes.addAll(types);
	}

	int getMaxThreadNum() {
		return maxThreadNum;
	}

	int getOverflowThreadNum() {
		return overflowThreadNum;
	}

	long getThreadIdeMinutes() {
		return threadIdeMinutes;
	}

	List<TaskType> getTaskTypes() {
		return taskTypes;
	}
}
