/*
 * Contract for running work on a pool chosen by registered task type name. Callers can pass the
 * request and operation context for the task, or use shorter overloads that leave them out.
 */
package kd.scm.common.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import kd.bos.context.OperationContext;
import kd.bos.context.RequestContext;

/**
 * 供应链统一线程池服务：按注册的任务类型执行任务
 */
public interface IThreadPoolService {

    /**
     * Returns nothing, so the caller cannot wait for or read the result of the command; use submit
     * when the outcome matters.
     */
    void execute(Runnable command, String registeredTaskTypeName, RequestContext context, OperationContext oc);

    void execute(Runnable command, String registeredTaskTypeName, RequestContext context);

    void execute(Runnable command, String registeredTaskTypeName);

    <T> Future<T> submit(Callable<T> task, String registeredTaskTypeName, RequestContext context, OperationContext oc);

    <T> Future<T> submit(Callable<T> task, String registeredTaskTypeName);
}
