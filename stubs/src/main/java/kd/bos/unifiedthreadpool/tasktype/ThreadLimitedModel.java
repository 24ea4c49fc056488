// Stand-in for the platform's ThreadLimitedModel: how a task type's thread limit is given (a number of threads).
package kd.bos.unifiedthreadpool.tasktype;

public enum ThreadLimitedModel {
	NUMBER
}
