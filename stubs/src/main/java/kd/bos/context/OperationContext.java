// Stand-in for the platform's OperationContext: the operation a task runs for; only handed on here.
package kd.bos.context;

public class OperationContext {
}
