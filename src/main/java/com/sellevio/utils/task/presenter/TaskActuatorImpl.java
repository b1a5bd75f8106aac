/*
 * Thin layer that stores and fetches the TaskActuator kept for each location type through
 * TaskDataImpl. It logs saves in debug, and its update swaps the actuator's task and writes it
 * back under the same key.
 */
package com.sellevio.utils.task.presenter;

import com.sellevio.utils.task.actuator.TaskActuator;
import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.model.TaskDataImpl;
import com.sellevio.utils.utils.DLog;

public class TaskActuatorImpl {
    private static final TaskActuatorImpl instance = new TaskActuatorImpl();

    public static TaskActuatorImpl getInstance() {
        return instance;
    }

    private TaskActuatorImpl() {
    }

    /**
     * 保存
     */
    public void saveTaskActuator(String locationType, TaskActuator taskActuator) {

        // taskId only feeds the log and stays empty when the actuator or its task is null.
        String taskId = "";
        if (taskActuator != null) {
            TaskBean taskBean = taskActuator.getTask();
            taskId = taskBean != null ? taskBean.getId() : "";
        }
        if (DLog.isDebug()) {
            DLog.d("TaskActuatorImpl saveTaskActuator, locationType:" + locationType + " taskId:" + taskId);
        }
        // A null actuator is still passed on to TaskDataImpl.
        TaskDataImpl.getInstance().saveActuatorTask(locationType, taskActuator);
    }

    public TaskActuator queryTaskActuator(String locationType) {
        return TaskDataImpl.getInstance().queryActuatorTask(locationType);
    }


    public void updateTaskActuator(TaskBean taskBean, String locationType) {
        // When no actuator is stored for the location type, nothing is saved and the new task is
        // dropped.
        TaskActuator taskActuator = queryTaskActuator(locationType);
        if (taskActuator != null) {
            taskActuator.setTask(taskBean);
            // After the task is set, the actuator is saved again under the same location type,
            // which also logs the new task id.
            getInstance().saveTaskActuator(locationType, taskActuator);
        }
    }
}
