/*
 * Builds the shared list of task types once, when the class loads, and UniFieldThreadPoolService
 * registers that list with its thread pool. Each entry pairs a name with a Priority,
 * ThreadLimitedModel.NUMBER, its own Integer count and the same trailing 10000; callers submit
 * work under one of these names.
 */
package kd.scm.common.thread;

import java.util.ArrayList;
import java.util.List;

import kd.bos.unifiedthreadpool.tasktype.Priority;
import kd.bos.unifiedthreadpool.tasktype.TaskType;
import kd.bos.unifiedthreadpool.tasktype.ThreadLimitedModel;

public class TaskTypeFactory {
    /**
     * The capacity of 6 is only a starting size; the ArrayList grows to hold the 17 entries added
     * below.
     */
    private static List<TaskType> taskTypeList = new ArrayList(6);

    /**
     * Returns the shared list itself, not a copy, so any change a caller makes is seen by every
     * later caller.
     */
    public static List<TaskType> getTaskTypeList() {
        return taskTypeList;
    }

    static {
        // Names must match the registeredTaskTypeName strings passed to UniFieldThreadPoolService;
        // duplicate names are not checked here.
        taskTypeList.add(new TaskType("scm.srm.srmautocalservice", Priority.ONE, ThreadLimitedModel.NUMBER, Integer.valueOf(16), 10000));
        taskTypeList.add(new TaskType("scm.pbd.PurDataHandleServiceHelper", Priority.ONE, ThreadLimitedModel.NUMBER, Integer.valueOf(4), 10000));
        taskTypeList.add(new TaskType("scm.pmm.PmmEcInitServiceHelper", Priority.ONE, ThreadLimitedModel.NUMBER, Integer.valueOf(4), 10000));
        taskTypeList.add(new TaskType("scm.common.SCM_MULTI_JOINT_FAIL_WORKER", Priority.TWO, ThreadLimitedModel.NUMBER, Integer.valueOf(3), 10000));
        taskTypeList.add(new TaskType("scm.common.SCM_MULTI_JOINT_TASK_WORKER", Priority.TWO, ThreadLimitedModel.NUMBER, Integer.valueOf(1), 10000));
        taskTypeList.add(new TaskType("scm.common.APIACCESSOR",Priority.ONE,ThreadLimitedModel.NUMBER, Integer.valueOf(3), 10000));
        taskTypeList.add(new TaskType("scm.common.SCM_SC_FAIL_WORKER", Priority.TWO, ThreadLimitedModel.NUMBER, Integer.valueOf(3), 10000));
    	taskTypeList.add(new TaskType("scm.common.mainPageThreadPool", Priority.FIVE, ThreadLimitedModel.NUMBER, Integer.valueOf(4), 10000));
        taskTypeList.add(new TaskType("scm.pbd.SCM_CREDIT_QEURY_TASK_WORKER", Priority.FIVE, ThreadLimitedModel.NUMBER, Integer.valueOf(16), 10000));
        taskTypeList.add(new TaskType("scm.sw.SCM_SWTODO_QEURY_TASK_THREADS", Priority.ONE, ThreadLimitedModel.NUMBER, Integer.valueOf(16), 10000));
        taskTypeList.add(new TaskType("scm.mal.MALGOODS_WORKER", Priority.FIVE, ThreadLimitedModel.NUMBER, Integer.valueOf(8), 10000));
        taskTypeList.add(new TaskType("scm.common.METADATA_BD_WORKER", Priority.FIVE, ThreadLimitedModel.NUMBER, Integer.valueOf(8), 10000));
        taskTypeList.add(new TaskType("scm.pur.PUR_WORKER", Priority.ONE, ThreadLimitedModel.NUMBER, Integer.valueOf(8), 10000));
        // These constants are declared further down, yet they can be read here: static final
        // String fields set from literals are compile-time constants, so their values are in place
        // before this block runs.
        taskTypeList.add(new TaskType(TaskTypeFactory.SCM_PBD_INDICATOR_WORKER, Priority.FIVE, ThreadLimitedModel.NUMBER, Integer.valueOf(16), 10000));
        taskTypeList.add(new TaskType(TaskTypeFactory.SCM_PBD_CHECKITEM_WORKER, Priority.FIVE, ThreadLimitedModel.NUMBER, Integer.valueOf(8), 10000));
        taskTypeList.add(new TaskType(TaskTypeFactory.SCM_SC_TASK_FAIL_WORKER, Priority.FIVE, ThreadLimitedModel.NUMBER, Integer.valueOf(8), 10000));
        taskTypeList.add(new TaskType(TaskTypeFactory.SCM_PDS_COMPDATA_LOAD_WORKER, Priority.ONE, ThreadLimitedModel.NUMBER, Integer.valueOf(16), 10000));
    }
	/**
	 * Public names for the last four entries let callers submit under them without repeating the
	 * strings; scm.pbd.SCM_SC_TASK_FAIL_WORKER is a different name from
	 * scm.common.SCM_SC_FAIL_WORKER above.
	 */
	public static final String SCM_PBD_INDICATOR_WORKER = "scm.pbd.INDICATOR_WORKER";
	public static final String SCM_PBD_CHECKITEM_WORKER = "scm.pbd.CHECKITEM_WORKER";
	public static final String SCM_SC_TASK_FAIL_WORKER = "scm.pbd.SCM_SC_TASK_FAIL_WORKER";

    public static final String SCM_PDS_COMPDATA_LOAD_WORKER = "scm.pds.COMPDATA_LOAD_WORKER";
}
