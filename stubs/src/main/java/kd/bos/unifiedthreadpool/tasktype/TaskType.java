// Stand-in for the platform's TaskType: a named kind of task with its thread limit and queue size (priority and limit model are taken as given).
package kd.bos.unifiedthreadpool.tasktype;

public class TaskType {
	private final String name;
	private final Integer threadLimit;
	private final int queueSize;

	public TaskType(String name, Priority priority, ThreadLimitedModel limitedModel, Integer threadLimit, int queueSize) {
		this.name = name;
		this.threadLimit = threadLimit;
		this.queueSize = queueSize;
	}

	public String getName() {
		return name;
	}

	public Integer getThreadLimit() {
		return threadLimit;
	}

	public int getQueueSize() {
		return queueSize;
	}
}
