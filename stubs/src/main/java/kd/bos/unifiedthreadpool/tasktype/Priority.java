// Stand-in for the platform's task-type Priority: the levels this project uses.
package kd.bos.unifiedthreadpool.tasktype;

public enum Priority {
	ONE, TWO, FIVE
}
