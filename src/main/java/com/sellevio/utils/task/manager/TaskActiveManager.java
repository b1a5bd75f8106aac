package com.sellevio.utils.task.manager;

import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.util.TaskState;

/**
 * Makes a completed task active again: at its next branch, or from the start once its relive
 * time has passed. The bean is changed in memory only.
 */
public class TaskActiveManager {

    private static final TaskActiveManager instance = new TaskActiveManager();

    private TaskActiveManager() {
    }

    public static TaskActiveManager getInstance() {
        return instance;
    }

    public boolean activeNextBranch(TaskBean task, TaskState taskState) {
        if (TaskState.COMPLETED.equals(taskState) && task.getCurrentBranch() + 1 < task.getTaskBranch().size()) {
            task.setCurrentBranch(task.getCurrentBranch() + 1);
            task.setTaskState(TaskState.ACTIVITY);
            return true;
        }
        return false;
    }

    public boolean activeReliveTask(TaskBean task, TaskState taskState) {
        if (TaskState.COMPLETED.equals(taskState) && task.getReliveTime() > 0
                && System.currentTimeMillis() - task.getCloseTaskTime() >= task.getReliveTime() * 1000) {
            task.setCurrentBranch(0);
            task.setTaskState(TaskState.ACTIVITY);
            return true;
        }
        return false;
    }
}
