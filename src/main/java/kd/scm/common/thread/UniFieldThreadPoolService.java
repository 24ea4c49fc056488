/*
 * Forwards execute and submit calls to one static ThreadExecutorService that the class builds when
 * it loads. The shorter overloads pass null for the request and operation contexts, and instances
 * hold no state of their own, so every instance shares the same pool.
 */
package kd.scm.common.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import kd.bos.context.OperationContext;
import kd.bos.context.RequestContext;
import kd.bos.unifiedthreadpool.api.ThreadExecutorService;
import kd.bos.unifiedthreadpool.api.ThreadPoolFactory;
import kd.bos.unifiedthreadpool.api.ThreadPoolStrategy;
import kd.bos.unifiedthreadpool.api.ThreadPoolStrategyFactory;

public class UniFieldThreadPoolService implements IThreadPoolService {
    private static ThreadExecutorService threadPools;

    public UniFieldThreadPoolService() {
    }

    public void execute(Runnable command, String registeredTaskTypeName, RequestContext context, OperationContext oc) {
        threadPools.execute(command, registeredTaskTypeName, context, oc);
    }

    public void execute(Runnable command, String registeredTaskTypeName, RequestContext context) {
        threadPools.execute(command, registeredTaskTypeName, context, (OperationContext)null);
    }

    public void execute(Runnable command, String registeredTaskTypeName) {
        threadPools.execute(command, registeredTaskTypeName, (RequestContext)null, (OperationContext)null);
    }

    public <T> Future<T> submit(Callable<T> task, String registeredTaskTypeName, RequestContext context, OperationContext oc) {
        return threadPools.submit(task, registeredTaskTypeName, context, oc);
    }

    public <T> Future<T> submit(Callable<T> task, String registeredTaskTypeName) {
        return threadPools.submit(task, registeredTaskTypeName, (RequestContext)null, (OperationContext)null);
    }

    static {
        // The strategy must be sized and given the task types from TaskTypeFactory before
        // ThreadPoolFactory.create runs; if any step throws, class loading fails and no instance
        // can be used.
        ThreadPoolStrategy threadPoolStrategy = ThreadPoolStrategyFactory.create();
        // Sizing: 200 threads at most, 100 at least, 20 overflow threads and an idle setting of
        // one minute.
        threadPoolStrategy.setMaxThreadNum(200);
        threadPoolStrategy.setMinThreadNum(100);
        threadPoolStrategy.setOverflowThreadNum(20);
        threadPoolStrategy.setThreadIdeMinutes(1L);
        threadPoolStrategy.register(TaskTypeFactory.getTaskTypeList());
        threadPools = ThreadPoolFactory.create("scm", "scm-threadpool", threadPoolStrategy);
    }
}
