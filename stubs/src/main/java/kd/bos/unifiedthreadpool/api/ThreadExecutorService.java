// Stand-in for the platform's ThreadExecutorService: a real executor per registered task type (its thread limit within the pool's maximum, its queue size, the pool's idle time); the task runs under the given request context.
package kd.bos.unifiedthreadpool.api;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.OperationContext;
import kd.bos.context.RequestContext;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.unifiedthreadpool.tasktype.TaskType;

public class ThreadExecutorService {
	private final Map<String, ThreadPoolExecutor> executors = new ConcurrentHashMap<>();

	ThreadExecutorService(String name, ThreadPoolStrategy strategy) {
		int max = Math.max(1, strategy.getMaxThreadNum() + strategy.getOverflowThreadNum());
		long idle = Math.max(1L, strategy.getThreadIdeMinutes());
		for (TaskType type : strategy.getTaskTypes()) {
			int threads = Math.min(max, Math.max(1, type.getThreadLimit()));
			AtomicInteger n = new AtomicInteger();
			ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, idle, TimeUnit.MINUTES,
					new LinkedBlockingQueue<>(type.getQueueSize()), r -> {
						Thread t = new Thread(r, name + "-" + type.getName() + "-" + n.incrementAndGet());
						t.setDaemon(true);
						return t;
					});
			executor.allowCoreThreadTimeOut(true);
			executors.put(type.getName(), executor);
		}
	}

	private ThreadPoolExecutor executor(String taskType) {
		ThreadPoolExecutor executor = executors.get(taskType);
		if (executor == null) {
			throw new KDException(new ErrorCode("taskTypeNotRegistered", "task type not registered: %s"), taskType);
		}
		return executor;
	}

	/**
	 * The OperationContext argument is ignored here; only the request context is set on the worker
	 * thread, whereas the platform's pool also carries the operation context into the task.
	 */
	public void execute(Runnable command, String taskType, RequestContext context, OperationContext oc) {
		executor(taskType).execute(() -> {
			if (context != null) {
				RequestContext.set(context);
			}
			command.run();
		});
	}

	public <T> Future<T> submit(Callable<T> task, String taskType, RequestContext context, OperationContext oc) {
		return executor(taskType).submit(() -> {
			if (context != null) {
				RequestContext.set(context);
			}
			return task.call();
		});
	}
}
