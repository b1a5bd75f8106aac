/*
 * Decides whether a task can be activated from its current state. It tries four rules in a fixed
 * order and stops at the first that succeeds. Only the inactive rule changes the state here; the
 * branch and relive rules are left to TaskActiveManager.
 */
package com.sellevio.utils.task.presenter;

import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.manager.TaskActiveManager;
import com.sellevio.utils.task.util.TaskState;
import com.sellevio.utils.utils.DLog;

public class TaskActiveImpl {

    private static final TaskActiveImpl instance = new TaskActiveImpl();

    public static TaskActiveImpl getInstance() {
        return instance;
    }

    private TaskActiveImpl() {
    }

    /**
     * 激活任务
     */
    public boolean activeTask(TaskBean taskBean, TaskState currentTaskState) {
        // Short-circuit order: ACTIVITY or RUNNING counts as success with no change, then
        // INACTIVITY is switched to ACTIVITY, then the next branch is tried, then relive. A later
        // rule runs only when every earlier one returned false.
        boolean isSuccess = (isActivityOrRunning(currentTaskState)
                || activateInactive(taskBean, currentTaskState)
                || activateNextBranch(taskBean, currentTaskState)
                || activateRelive(taskBean, currentTaskState));
        if (DLog.isDebug() && !isSuccess) {
            DLog.d("task unActivity task,taskId:" + taskBean.getId());
        }
        return isSuccess;

    }

    private boolean activateInactive(TaskBean task, TaskState currentTaskState) {
        //未激活设置激活状态
        if (TaskState.INACTIVITY.equals(currentTaskState)) {
            task.setTaskState(TaskState.ACTIVITY);
            return true;
        }
        return false;
    }

    private boolean activateNextBranch(TaskBean task, TaskState currentTaskState) {
        return TaskActiveManager.getInstance().activeNextBranch(task, currentTaskState);
    }

    private boolean activateRelive(TaskBean task, TaskState currentTaskState) {
        return TaskActiveManager.getInstance().activeReliveTask(task, currentTaskState);
    }

    /**
     * Pure check with no side effects; an already active or running task needs no activation.
     */
    private boolean isActivityOrRunning(TaskState currentTaskState) {
        if (TaskState.ACTIVITY.equals(currentTaskState) || TaskState.RUNNING.equals(currentTaskState)) {
            return true;
        }
        return false;
    }
}
